/*
 * DASH downloader whose remove deletes cached data for the selected representations only when keys
 * are given. With no keys, it deletes everything, including the stored manifest.
 */
package com.bitmovin.player.dash.download;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;

import java.io.IOException;
import java.util.List;

public class DashDownloader extends com.google.android.exoplayer2.source.dash.offline.DashDownloader {
    public DashDownloader(Uri uri, List<RepresentationKey> streamKeys, DownloaderConstructorHelper helper) {
        super(uri, streamKeys, helper);
    }

    @Override // com.google.android.exoplayer2.source.dash.offline.DashDownloader, com.google.android.exoplayer2.offline.SegmentDownloader
    public void remove() throws InterruptedException {
        try {
            // The manifest is read from the offline data source and, when keys are set, narrowed
            // to those representations before its segments are listed.
            com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest = getManifest(this.offlineDataSource, this.manifestUri);
            com.google.android.exoplayer2.source.dash.manifest.DashManifest manifestToRemove = !this.streamKeys.isEmpty() ? manifest.copy(this.streamKeys) : manifest;
            List<SegmentDownloader.Segment> segments = getSegments(this.offlineDataSource, manifestToRemove, true);
            for (int i = 0; i < segments.size(); i++) {
                // Segment URIs are removed one by one; an IOException ends the loop and leaves the
                // remaining segments in place.
                removeUri(segments.get(i).dataSpec.uri);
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
