// Stand-in for ExoPlayer's SegmentDownloader (obfuscated h.n): copies a manifest and its segments into the cache.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import com.google.android.exoplayer2.l.a.p;
import com.google.android.exoplayer2.l.j;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;

public abstract class n<M, K> implements Downloader {
    protected final Uri manifestUri;
    protected final List<K> streamKeys;
    /** Reads only what the cache holds. */
    protected final DataSource offlineDataSource;
    private final DataSource dataSource;
    private final p cache;
    private volatile float percentage = -1;

    protected n(Uri manifestUri, List<K> streamKeys, g helper) {
        this.manifestUri = manifestUri;
        this.streamKeys = streamKeys;
        this.dataSource = helper.buildCacheDataSource(false);
        this.offlineDataSource = helper.buildCacheDataSource(true);
        this.cache = helper.getCache();
    }

    /** Loads the manifest through {@code dataSource}. */
    protected abstract M getManifest(DataSource dataSource, Uri uri) throws IOException;

    /** The segments of the manifest, in play order. */
    protected abstract List<a_2> getSegments(DataSource dataSource, M manifest, boolean allowIncompleteList) throws IOException;

    @Override
    public final void download() throws InterruptedException, IOException {
        M manifest = filter(getManifest(dataSource, manifestUri));
        List<a_2> segments = getSegments(dataSource, manifest, false);
        byte[] buffer = new byte[64 * 1024];
        percentage = segments.isEmpty() ? 100f : 0f;
        for (int i = 0; i < segments.size(); i++) {
            long length = dataSource.open(segments.get(i).b);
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
        if (streamKeys.isEmpty() || !(manifest instanceof h)) {
            return manifest;
        }
        return ((h<M, K>) manifest).copy(streamKeys);
    }

    @Override
    public void remove() throws InterruptedException {
        try {
            M manifest = getManifest(offlineDataSource, manifestUri);
            List<a_2> segments = getSegments(offlineDataSource, manifest, true);
            for (int i = 0; i < segments.size(); i++) {
                removeUri(segments.get(i).b.a);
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
    public static class a_2 {
        /** Start time in microseconds. */
        public final long a;
        /** What to load. */
        public final j b;

        public a_2(long startTimeUs, j dataSpec) {
            this.a = startTimeUs;
            this.b = dataSpec;
        }
    }
}
