package com.bitmovin.player.download.ss;

import android.net.Uri;

import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.i.e.a.d;

import java.io.IOException;
import java.util.List;

/**
 * Downloader whose remove can be limited to the keys of its action.
 */
public class SsDownloader extends com.google.android.exoplayer2.i.e.b.c {
    public SsDownloader(Uri manifestUri, List<d> streamElementKeys, g downloaderConstructorHelper) {
        super(manifestUri, streamElementKeys, downloaderConstructorHelper);
    }

    /**
     * Removes the downloaded segments of the stream keys, or of all streams if no keys are set.
     */
    @Override
    public void remove() {
        try {
            com.google.android.exoplayer2.i.e.a.a_2 manifest = getManifest(offlineDataSource, manifestUri);
            // An empty key list removes the segments of the whole manifest.
            if (!streamKeys.isEmpty()) {
                manifest = manifest.b(streamKeys);
            }
            // If loading the manifest or listing segments throws, nothing is removed and the error
            // is swallowed below.
            List<n.a_2> segments = getSegments(offlineDataSource, manifest, true);
            for (int i = 0; i < segments.size(); i++) {
                removeUri(segments.get(i).b.a);
            }
        } catch (IOException e) {
            // Ignore exceptions when removal fails.
        }
    }
}
