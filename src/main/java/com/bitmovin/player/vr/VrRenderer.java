// Stand-in for the VR renderer: it draws nothing, it only runs the per-frame updates that turn the viewing direction.
package com.bitmovin.player.vr;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls its update callbacks on the main thread once per frame, about 60 times a second, with the
 * seconds since the previous frame. Frames run while at least one callback is added.
 */
public class VrRenderer {

    public interface UpdateCallback {
        void onUpdate(double delta);
    }

    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UpdateCallback> updateCallbacks = new CopyOnWriteArrayList<>();
    private boolean running;
    private long lastFrameMillis;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            synchronized (VrRenderer.this) {
                if (updateCallbacks.isEmpty()) {
                    running = false;
                    return;
                }
            }
            long now = SystemClock.uptimeMillis();
            double delta = (now - lastFrameMillis) / 1000.0;
            lastFrameMillis = now;
            for (UpdateCallback callback : updateCallbacks) {
                callback.onUpdate(delta);
            }
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public synchronized void addUpdateCallback(UpdateCallback callback) {
        updateCallbacks.add(callback);
        if (!running) {
            running = true;
            lastFrameMillis = SystemClock.uptimeMillis();
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    public synchronized void removeUpdateCallback(UpdateCallback callback) {
        updateCallbacks.remove(callback);
    }
}
