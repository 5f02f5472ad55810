// Stand-in for ExoPlayer's SsDownloadAction (obfuscated name i.e.b.a_2), not the real library.
package com.google.android.exoplayer2.i.e.b;

import android.net.Uri;

import com.google.android.exoplayer2.i.e.a.d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class a_2 extends com.google.android.exoplayer2.h.m<d> {
    public a_2(Uri uri, boolean isRemoveAction, byte[] data, List<d> keys) {
        super("ss", 0, uri, isRemoveAction, data, keys);
    }

    @Override
    protected void writeKey(DataOutputStream output, d key) throws IOException {
        output.writeInt(key.streamElementIndex);
        output.writeInt(key.trackIndex);
    }

    @Override
    protected c createDownloader(com.google.android.exoplayer2.h.g downloaderConstructorHelper) {
        return new c(uri, keys, downloaderConstructorHelper);
    }
}
