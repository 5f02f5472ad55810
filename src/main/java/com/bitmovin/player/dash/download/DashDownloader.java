package com.bitmovin.player.dash.download;

import android.net.Uri;

import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.i.c.a.i;

import java.io.IOException;
import java.util.List;

public class DashDownloader extends com.google.android.exoplayer2.i.c.b.c {
    public DashDownloader(Uri uri, List<i> streamKeys, g helper) {
        super(uri, streamKeys, helper);
    }

    @Override // com.google.android.exoplayer2.i.c.b.c, com.google.android.exoplayer2.h.n
    public void remove() throws InterruptedException {
        try {
            // Reads the stored manifest from the offline data source. If reading it or its
            // segments throws IOException, removal ends quietly.
            com.google.android.exoplayer2.i.c.a.b_2 manifest = getManifest(this.offlineDataSource, this.manifestUri);
            // An empty key list means the whole manifest is removed.
            com.google.android.exoplayer2.i.c.a.b_2 manifestToRemove = !this.streamKeys.isEmpty() ? manifest.b(this.streamKeys) : manifest;
            List<n.a_2> segments = getSegments(this.offlineDataSource, manifestToRemove, true);
            for (int i = 0; i < segments.size(); i++) {
                removeUri(segments.get(i).b.a);
            }
        } catch (IOException e) {
            // Removal is best effort; read errors are ignored.
        } finally {
            // A whole removal takes the stored manifest too; a partial one keeps it for the
            // tracks left.
            if (this.streamKeys.isEmpty()) {
                removeUri(this.manifestUri);
            }
        }
    }
}
