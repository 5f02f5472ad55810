// Stand-in for ExoPlayer's DefaultSsChunkSource, not the real library (only its factory is used).
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {
    private DefaultSsChunkSource() {
    }

    public static final class Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
