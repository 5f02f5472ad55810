// Stand-in for ExoPlayer's BaseMediaSource, not the real library.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the event listeners and loads whole files through a data source. */
public abstract class BaseMediaSource implements MediaSource {
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private final MediaPeriodId periodId = new MediaPeriodId(0);

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        listeners.add(new Object[] {handler, eventListener});
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format format) {
        MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData(trackType, format);
        for (Object[] entry : listeners) {
            MediaSourceEventListener listener = (MediaSourceEventListener) entry[1];
            ((Handler) entry[0]).post(() -> listener.onDownstreamFormatChanged(0, periodId, data));
        }
    }

    /** Reports a finished load of a manifest or side-loaded file. */
    protected void onLoaded(int trackType) {
        MediaSourceEventListener.LoadEventInfo info = new MediaSourceEventListener.LoadEventInfo();
        MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData(trackType, null);
        for (Object[] entry : listeners) {
            MediaSourceEventListener listener = (MediaSourceEventListener) entry[1];
            ((Handler) entry[0]).post(() -> {
                listener.onMediaPeriodCreated(0, periodId);
                listener.onLoadStarted(0, periodId, info, data);
                listener.onLoadCompleted(0, periodId, info, data);
            });
        }
    }

    /** Reads a whole file through a data source of the factory. */
    protected static byte[] readAll(DataSource.Factory factory, Uri uri) throws IOException {
        DataSource dataSource = factory.createDataSource();
        try {
            dataSource.open(new com.google.android.exoplayer2.upstream.DataSpec(uri, null, 0, 0, -1, null, 0));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            dataSource.close();
        }
    }
}
