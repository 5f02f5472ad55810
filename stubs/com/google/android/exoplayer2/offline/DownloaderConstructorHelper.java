// Stand-in for ExoPlayer's DownloaderConstructorHelper: the cache and upstream of the downloaders.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

public final class DownloaderConstructorHelper {
    private final SimpleCache cache;
    private final DataSource.Factory upstreamFactory;

    public DownloaderConstructorHelper(SimpleCache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public SimpleCache getCache() {
        return cache;
    }

    /** A source that reads from the cache and, unless {@code offline}, fills it from upstream. */
    public DataSource buildCacheDataSource(boolean offline) {
        return new CacheDataSourceFactory(cache, offline ? null : upstreamFactory).createDataSource();
    }
}
