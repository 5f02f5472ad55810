// Stand-in for the IMA SDK (older API): plays one loaded ad on the app's VideoAdPlayer and asks the app to pause
// and resume its content around it.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final AdDisplayContainer displayContainer;
    private final String mediaUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> adEventListeners = new CopyOnWriteArrayList<>();
    private VideoAdPlayer player;
    private boolean finished;

    private final VideoAdPlayer.VideoAdPlayerCallback playerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onEnded() {
            finish();
        }

        @Override
        public void onError() {
            finish();
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onVolumeChanged(int volume) {
        }
    };

    private final Runnable progressCheck = new Runnable() {
        @Override
        public void run() {
            // The ad also ends once its progress reaches its duration.
            VideoProgressUpdate progress = player.getAdProgress();
            if (progress.getDurationMs() > 0 && progress.getCurrentTimeMs() >= progress.getDurationMs()) {
                finish();
            } else {
                mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Posted, since the player may still be walking its callbacks when the ad ends.
     */
    private final Runnable contentResume = new Runnable() {
        @Override
        public void run() {
            player.removeCallback(playerCallback);
            fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        }
    };

    AdsManager(AdDisplayContainer displayContainer, String mediaUrl) {
        this.displayContainer = displayContainer;
        this.mediaUrl = mediaUrl;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.add(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.remove(listener);
    }

    /**
     * The media is loaded when the ad starts, since all ads of a display container share its player.
     */
    public void init() {
    }

    /**
     * Asks for the content to pause, then loads the ad's media file into the display container's
     * player and plays it, following its progress until it ends.
     */
    public void start() {
        if (player != null) {
            return;
        }
        player = displayContainer.getPlayer();
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        player.addCallback(playerCallback);
        player.loadAd(mediaUrl);
        player.playAd();
        mainHandler.postDelayed(progressCheck, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        if (player != null && !finished) {
            player.pauseAd();
        }
    }

    public void resume() {
        if (player != null && !finished) {
            player.resumeAd();
        }
    }

    /**
     * Stops the playing ad and ends it, so the content may go on.
     */
    public void skip() {
        if (player != null && !finished) {
            player.stopAd();
            finish();
        }
    }

    public void destroy() {
        mainHandler.removeCallbacks(progressCheck);
        mainHandler.removeCallbacks(contentResume);
        if (player != null) {
            player.removeCallback(playerCallback);
        }
        adEventListeners.clear();
    }

    private void finish() {
        if (player == null || finished) {
            return;
        }
        finished = true;
        mainHandler.removeCallbacks(progressCheck);
        mainHandler.post(contentResume);
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : adEventListeners) {
            listener.onAdEvent(event);
        }
    }
}
