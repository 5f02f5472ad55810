/*
 * Extends the Smooth Streaming downloader with a remove() that deletes only the segments of the
 * stream element keys it was built with. The manifest is read through the offline data source and
 * narrowed to those keys when any are set, and then each segment's URI is removed from the cache.
 */
package com.bitmovin.player.download.ss;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey;

import java.io.IOException;
import java.util.List;

public class SsDownloader extends com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader {
    public SsDownloader(Uri manifestUri, List<TrackKey> streamElementKeys, DownloaderConstructorHelper downloaderConstructorHelper) {
        super(manifestUri, streamElementKeys, downloaderConstructorHelper);
    }

    /**
     * Removes the downloaded segments of the stream keys, or of all streams if no keys are set.
     */
    @Override
    public void remove() {
        try {
            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest = getManifest(offlineDataSource, manifestUri);
            if (!streamKeys.isEmpty()) {
                // Copying the manifest with the keys narrows it before segments are collected,
                // which is what limits the deletion to the selected tracks.
                manifest = manifest.copy(streamKeys);
            }
            List<SegmentDownloader.Segment> segments = getSegments(offlineDataSource, manifest, true);
            for (int i = 0; i < segments.size(); i++) {
                // Segments are removed by their data spec URI, one call per listed segment.
                removeUri(segments.get(i).dataSpec.uri);
            }
        } catch (IOException e) {
            // Ignore exceptions when removal fails.
        }
    }
}
