// Stand-in for ExoPlayer's DefaultDashChunkSource, not the real library (only its factory is used).
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    private DefaultDashChunkSource() {
    }

    public static final class Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
