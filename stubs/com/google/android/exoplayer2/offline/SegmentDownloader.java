// Stand-in for ExoPlayer's SegmentDownloader: copies a manifest and its segments into the cache.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;

public abstract class SegmentDownloader<M, K> implements Downloader {
    protected final Uri manifestUri;
    protected final List<K> streamKeys;
    /** Reads only what the cache holds. */
    protected final DataSource offlineDataSource;
    private final DataSource dataSource;
    private final SimpleCache cache;
    private volatile float percentage = -1;

    protected SegmentDownloader(Uri manifestUri, List<K> streamKeys, DownloaderConstructorHelper helper) {
        this.manifestUri = manifestUri;
        this.streamKeys = streamKeys;
        this.dataSource = helper.buildCacheDataSource(false);
        this.offlineDataSource = helper.buildCacheDataSource(true);
        this.cache = helper.getCache();
    }

    /** Loads the manifest through {@code dataSource}. */
    protected abstract M getManifest(DataSource dataSource, Uri uri) throws IOException;

    /** The segments of the manifest, in play order. */
    protected abstract List<Segment> getSegments(DataSource dataSource, M manifest, boolean allowIncompleteList) throws IOException;

    @Override
    public final void download() throws InterruptedException, IOException {
        M manifest = filter(getManifest(dataSource, manifestUri));
        // Segments are fetched in the order the list gives; ExoPlayer's downloader sorts them by
        // start time first.
        List<Segment> segments = getSegments(dataSource, manifest, false);
        byte[] buffer = new byte[64 * 1024];
        percentage = segments.isEmpty() ? 100f : 0f;
        for (int i = 0; i < segments.size(); i++) {
            long length = dataSource.open(segments.get(i).dataSpec);
            try {
                long read = 0;
                int count;
                while ((count = dataSource.read(buffer, 0, buffer.length)) != -1) {
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    read += count;
                    float part = length > 0 ? Math.min(1f, (float) read / length) : 0f;
                    percentage = 100f * (i + part) / segments.size();
                }
            } finally {
                dataSource.close();
            }
            percentage = 100f * (i + 1) / segments.size();
        }
    }

    @SuppressWarnings("unchecked")
    private M filter(M manifest) {
        // A manifest that is not a FilterableManifest is kept whole here even when stream keys are
        // given, while ExoPlayer's downloader requires a filterable manifest type.
        if (streamKeys.isEmpty() || !(manifest instanceof FilterableManifest)) {
            return manifest;
        }
        return ((FilterableManifest<M, K>) manifest).copy(streamKeys);
    }

    @Override
    public void remove() throws InterruptedException {
        try {
            M manifest = getManifest(offlineDataSource, manifestUri);
            List<Segment> segments = getSegments(offlineDataSource, manifest, true);
            for (int i = 0; i < segments.size(); i++) {
                removeUri(segments.get(i).dataSpec.uri);
            }
        } catch (IOException e) {
            // What is not in the cache is not removed.
        } finally {
            removeUri(manifestUri);
        }
    }

    @Override
    public final float getDownloadPercentage() {
        return percentage;
    }

    /** Removes the cached copy of {@code uri}. */
    protected void removeUri(Uri uri) {
        cache.removeResource(uri.toString());
    }

    /** One media segment. */
    public static class Segment {
        /** Start time in microseconds. */
        public final long startTimeUs;
        /** What to load. */
        public final DataSpec dataSpec;

        public Segment(long startTimeUs, DataSpec dataSpec) {
            this.startTimeUs = startTimeUs;
            this.dataSpec = dataSpec;
        }
    }
}
