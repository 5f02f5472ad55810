// Stand-in for ExoPlayer's CacheDataSink; only its exception is used.
package com.google.android.exoplayer2.upstream.cache;

import java.io.IOException;

public final class CacheDataSink {

    private CacheDataSink() {
    }

    /** Writing to the cache failed. */
    public static final class CacheDataSinkException extends IOException {
        public CacheDataSinkException(IOException cause) {
            super(cause);
        }
    }
}
