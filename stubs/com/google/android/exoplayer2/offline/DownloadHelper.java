// Stand-in for ExoPlayer's DownloadHelper: prepares a content's track list off the caller's thread.
package com.google.android.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.offline.DownloadAction;

import java.io.IOException;
import java.util.List;

public abstract class DownloadHelper {

    /** Told on the thread that called {@link #prepare} when preparation ends. */
    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }

    /** Runs {@link #prepareInternal} on a new thread and reports to {@code callback}. */
    public void prepare(final Callback callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        new Thread("DownloadHelper") {
            @Override
            public void run() {
                try {
                    prepareInternal();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrepared(DownloadHelper.this);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrepareError(DownloadHelper.this, e);
                        }
                    });
                }
            }
        }.start();
    }

    protected abstract void prepareInternal() throws IOException;

    public abstract TrackGroupArray getTrackGroups(int periodIndex);

    public abstract DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys);

    public abstract DownloadAction getRemoveAction(byte[] data);
}
