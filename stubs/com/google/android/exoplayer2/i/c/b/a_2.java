// Stand-in for ExoPlayer's DashDownloadAction (obfuscated name i.c.b.a_2), not the real library.
package com.google.android.exoplayer2.i.c.b;

import android.net.Uri;

import com.google.android.exoplayer2.i.c.a.i;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class a_2 extends com.google.android.exoplayer2.h.m<i> {
    public a_2(Uri uri, boolean isRemoveAction, byte[] data, List<i> keys) {
        super("dash", 0, uri, isRemoveAction, data, keys);
    }

    @Override
    protected void writeKey(DataOutputStream output, i key) throws IOException {
        output.writeInt(key.periodIndex);
        output.writeInt(key.adaptationSetIndex);
        output.writeInt(key.representationIndex);
    }

    @Override
    protected c createDownloader(com.google.android.exoplayer2.h.g downloaderConstructorHelper) {
        return new c(uri, keys, downloaderConstructorHelper);
    }
}
