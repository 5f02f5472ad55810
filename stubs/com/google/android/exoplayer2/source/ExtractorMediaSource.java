// Stand-in for ExoPlayer's ExtractorMediaSource, not the real library: reads the file, decodes nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;

/** One track of the file's kind (from its extension); the duration from an MP4 movie header when there is one. */
public final class ExtractorMediaSource extends BaseMediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Content load() throws IOException {
        byte[] data = readAll(dataSourceFactory, uri);
        String path = String.valueOf(uri.getLastPathSegment()).toLowerCase();
        boolean audio = path.endsWith(".mp3") || path.endsWith(".m4a") || path.endsWith(".aac");
        Format format = new Format("1", audio ? "audio/mpeg" : "video/mp4", null, Format.NO_VALUE, Format.NO_VALUE,
                Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, 0, null, null);
        onLoaded(audio ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_VIDEO);
        return new Content(null, new SinglePeriodTimeline(mp4DurationUs(data), 0, false),
                Collections.singletonList(new TrackGroup(format)), Collections.emptyMap(), Collections.emptyList());
    }

    /** The duration in the mvhd box of an MP4 file, or C.TIME_UNSET. */
    static long mp4DurationUs(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return findMvhd(buffer, 0, data.length);
    }

    private static long findMvhd(ByteBuffer buffer, int start, int end) {
        int position = start;
        while (position + 8 <= end) {
            long size = buffer.getInt(position) & 0xFFFFFFFFL;
            int type = buffer.getInt(position + 4);
            if (size < 8 || position + size > end) {
                return C.TIME_UNSET;
            }
            if (type == 0x6D6F6F76) { // moov
                return findMvhd(buffer, position + 8, (int) (position + size));
            }
            if (type == 0x6D766864) { // mvhd
                int version = buffer.get(position + 8);
                long timescale = version == 1 ? buffer.getInt(position + 28) & 0xFFFFFFFFL : buffer.getInt(position + 20) & 0xFFFFFFFFL;
                long duration = version == 1 ? buffer.getLong(position + 32) : buffer.getInt(position + 24) & 0xFFFFFFFFL;
                return timescale == 0 ? C.TIME_UNSET : duration * 1000000 / timescale;
            }
            position += size;
        }
        return C.TIME_UNSET;
    }

    public static final class Factory implements AdsMediaSource.MediaSourceFactory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }
}
