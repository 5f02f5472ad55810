package com.bitmovin.player.dash.download;

import android.net.Uri;

import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.m;
import com.google.android.exoplayer2.i.c.a.i;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashDownloadAction extends com.google.android.exoplayer2.i.c.b.a_2 {
    /**
     * Reads stored actions of type "dash", version 0. Each key is three ints, read in the order
     * they were written.
     */
    public static final com.google.android.exoplayer2.offline.DownloadAction.Deserializer DESERIALIZER = new m.a_2("dash", 0) {
        protected i readSegmentKey(DataInputStream input) throws IOException {
            return new i(input.readInt(), input.readInt(), input.readInt());
        }

        @Override // com.google.android.exoplayer2.h.m.a_2
        protected Object readKey(DataInputStream input) throws IOException {
            return readSegmentKey(input);
        }

        @Override // com.google.android.exoplayer2.h.m.a_2
        protected com.google.android.exoplayer2.offline.DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List keys) {
            return new DashDownloadAction(uri, isRemoveAction, data, keys);
        }
    };

    public DashDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<i> keys) {
        // The superclass gets no keys for a remove action, but this.keys is then set to a sorted,
        // unmodifiable copy of the given keys either way, so key order never depends on the
        // caller.
        super(uri, isRemoveAction, data, isRemoveAction ? Collections.emptyList() : keys);
        List<i> sortedKeys = new ArrayList<>(keys);
        Collections.sort(sortedKeys);
        this.keys = Collections.unmodifiableList(sortedKeys);
    }

    @Override // com.google.android.exoplayer2.i.c.b.a_2
    protected com.google.android.exoplayer2.i.c.b.c createDownloader(g downloadHelper) {
        return new DashDownloader(this.uri, this.keys, downloadHelper);
    }
}
