// Stand-in for ExoPlayer's HlsDownloadAction (obfuscated name i.d.a.a_2), not the real library.
package com.google.android.exoplayer2.i.d.a;

import android.net.Uri;

import com.google.android.exoplayer2.i.d.b.g;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class a_2 extends com.google.android.exoplayer2.h.m<g> {
    public a_2(Uri uri, boolean isRemoveAction, byte[] data, List<g> keys) {
        super("hls", 0, uri, isRemoveAction, data, keys);
    }

    @Override
    protected void writeKey(DataOutputStream output, g key) throws IOException {
        output.writeInt(key.type);
        output.writeInt(key.trackIndex);
    }

    @Override
    protected c createDownloader(com.google.android.exoplayer2.h.g downloaderConstructorHelper) {
        return new c(uri, keys, downloaderConstructorHelper);
    }
}
