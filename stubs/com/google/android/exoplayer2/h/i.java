// Stand-in for ExoPlayer's FilteringManifestParser (obfuscated h.i): parses, then keeps only the given tracks.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import com.google.android.exoplayer2.l.u;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class i<T extends h<T, K>, K> implements u.a_2<T> {
    private final u.a_2<T> parser;
    private final List<K> trackKeys;

    public i(u.a_2<T> parser, List<K> trackKeys) {
        this.parser = parser;
        this.trackKeys = trackKeys;
    }

    @Override
    public T parse(Uri uri, InputStream inputStream) throws IOException {
        T manifest = parser.parse(uri, inputStream);
        return trackKeys == null || trackKeys.isEmpty() ? manifest : manifest.copy(trackKeys);
    }
}
