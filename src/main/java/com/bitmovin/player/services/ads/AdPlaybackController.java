package com.bitmovin.player.services.ads;

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.playback.LiveService;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Plays loaded ads one after another through their ads managers. The content is paused while ads
 * play, and goes on afterwards only if it was playing before. Each finished ad dispatches an
 * {@link AdBreakFinishedEvent}.
 */
class AdPlaybackController {
    private final ServiceLocator locator;
    private final Queue<AdRequest> pendingAds = new LinkedList<>();
    private AdsManager currentAd;
    private boolean contentPaused = false;
    private boolean contentWasPlaying = false;

    private AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event) {
            switch (event.getType()) {
                case CONTENT_PAUSE_REQUESTED:
                    pauseContent();
                    break;
                case CONTENT_RESUME_REQUESTED:
                    finishAd();
                    break;
            }
        }
    };

    AdPlaybackController(ServiceLocator locator) {
        this.locator = locator;
    }

    /**
     * Plays the loaded ad of the request now, or after the ads before it.
     */
    void start(AdRequest request) {
        pendingAds.add(request);
        if (currentAd == null) {
            startNextAd();
        }
    }

    /**
     * @return whether an ad is playing or paused
     */
    boolean isPlaying() {
        return currentAd != null;
    }

    void play() {
        if (currentAd != null) {
            currentAd.resume();
        }
    }

    void pause() {
        if (currentAd != null) {
            currentAd.pause();
        }
    }

    void resume() {
        play();
    }

    void skip() {
        if (currentAd != null) {
            currentAd.skip();
        }
    }

    /**
     * Drops the playing and the waiting ads. The content is left as it is.
     */
    void release() {
        pendingAds.clear();
        if (currentAd != null) {
            currentAd.removeAdEventListener(adEventListener);
            currentAd.destroy();
        }
        currentAd = null;
        contentPaused = false;
    }

    private void startNextAd() {
        AdRequest next = pendingAds.poll();
        if (next == null) {
            resumeContent();
            return;
        }
        currentAd = next.getAdsManager();
        currentAd.addAdEventListener(adEventListener);
        currentAd.start();
    }

    private void finishAd() {
        currentAd.removeAdEventListener(adEventListener);
        currentAd.destroy();
        currentAd = null;

        EventBus eventBus = locator.getService(EventBus.class);
        if (eventBus != null) {
            eventBus.dispatch(OnAdBreakFinishedListener.class, new AdBreakFinishedEvent());
        }
        startNextAd();
    }

    private void pauseContent() {
        // Ads that follow each other keep what the content did before the first of them.
        if (contentPaused) {
            return;
        }
        contentPaused = true;
        LiveService content = locator.getService(LiveService.class);
        contentWasPlaying = content != null && content.isPlaying();
        if (content != null) {
            content.pause();
        }
    }

    private void resumeContent() {
        if (!contentPaused) {
            return;
        }
        contentPaused = false;
        LiveService content = locator.getService(LiveService.class);
        if (contentWasPlaying && content != null) {
            content.play();
        }
    }
}
