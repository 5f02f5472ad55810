// Stand-in for ExoPlayer's SingleSampleMediaSource, not the real library: loads the whole file as the sample.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.Collections;

public final class SingleSampleMediaSource extends BaseMediaSource {
    private final Uri uri;
    private final Format format;
    private final long durationUs;
    private final DataSource.Factory dataSourceFactory;

    private SingleSampleMediaSource(Uri uri, Format format, long durationUs, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.format = format;
        this.durationUs = durationUs;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Content load() throws IOException {
        byte[] data = readAll(dataSourceFactory, uri);
        onLoaded(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT);
        return new Content(null, new SinglePeriodTimeline(durationUs, 0, false),
                Collections.singletonList(new TrackGroup(format)), Collections.singletonMap(format, data),
                Collections.emptyList());
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            return new SingleSampleMediaSource(uri, format, durationUs, dataSourceFactory);
        }
    }
}
