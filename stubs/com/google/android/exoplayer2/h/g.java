// Stand-in for ExoPlayer's DownloaderConstructorHelper (obfuscated h.g): the cache and upstream of the downloaders.
package com.google.android.exoplayer2.h;

import com.google.android.exoplayer2.l.a.p;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

public final class g {
    private final p cache;
    private final DataSource.Factory upstreamFactory;

    public g(p cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public p getCache() {
        return cache;
    }

    /** A source that reads from the cache and, unless {@code offline}, fills it from upstream. */
    public DataSource buildCacheDataSource(boolean offline) {
        return new CacheDataSourceFactory(cache, offline ? null : upstreamFactory).createDataSource();
    }
}
