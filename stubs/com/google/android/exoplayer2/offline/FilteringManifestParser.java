// Stand-in for ExoPlayer's FilteringManifestParser: parses, then keeps only the given tracks.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class FilteringManifestParser<T extends FilterableManifest<T, K>, K> implements ParsingLoadable.Parser<T> {
    private final ParsingLoadable.Parser<T> parser;
    private final List<K> trackKeys;

    public FilteringManifestParser(ParsingLoadable.Parser<T> parser, List<K> trackKeys) {
        this.parser = parser;
        this.trackKeys = trackKeys;
    }

    @Override
    public T parse(Uri uri, InputStream inputStream) throws IOException {
        T manifest = parser.parse(uri, inputStream);
        return trackKeys == null || trackKeys.isEmpty() ? manifest : manifest.copy(trackKeys);
    }
}
