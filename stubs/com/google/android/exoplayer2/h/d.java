// Stand-in for ExoPlayer's DownloadHelper (obfuscated h.d): prepares a content's track list off the caller's thread.
package com.google.android.exoplayer2.h;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.offline.DownloadAction;

import java.io.IOException;
import java.util.List;

public abstract class d {

    /** Told on the thread that called {@link #prepare} when preparation ends. */
    public interface a_2 {
        void onPrepared(d helper);

        void onPrepareError(d helper, IOException e);
    }

    /** Runs {@link #prepareInternal} on a new thread and reports to {@code callback}. */
    public void prepare(final a_2 callback) {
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
                            callback.onPrepared(d.this);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrepareError(d.this, e);
                        }
                    });
                }
            }
        }.start();
    }

    protected abstract void prepareInternal() throws IOException;

    public abstract TrackGroupArray getTrackGroups(int periodIndex);

    public abstract DownloadAction getDownloadAction(byte[] data, List<o> trackKeys);

    public abstract DownloadAction getRemoveAction(byte[] data);
}
