/*
 * Keeps a list of ad requests and starts the loaded ones once their position is due. The
 * constructor subscribes to play, time-changed and playback-finished events on the EventBus; each
 * event posts a check that walks the list. Requests go to the loader through requestAd, and the
 * loader reports back through onAdLoaded, which drops failed requests and checks again on success.
 * The list and the contentFinished flag are the shared state, reset clears both, and release
 * unsubscribes the listeners.
 */
package com.bitmovin.player.services.ads;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.playback.LiveService;
import com.bitmovin.player.services.time.PlaybackInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads requested ads and hands each loaded one to the playback controller when its position is
 * reached: "pre" once the content plays, a number of seconds or a percentage ("25%") of the
 * duration once the playing content gets there, and "post" once the content has finished. Checks
 * run on the main thread.
 */
class AdsController implements AdLoadCallback {
    private final ServiceLocator locator;
    private final AdLoader adLoader;
    private final AdPlaybackController adPlaybackController;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdRequest> requests = new ArrayList<>();
    /**
     * Set by the finished event and cleared on play and on reset; only "post" positions read it.
     */
    private boolean contentFinished = false;

    /**
     * A single Runnable instance lets release cancel every pending check with one removeCallbacks
     * call.
     */
    private final Runnable playDueAds = new Runnable() {
        @Override
        public void run() {
            playDueAds();
        }
    };

    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent event) {
            contentFinished = false;
            // Posting runs the check on the main thread after this listener has returned.
            mainHandler.post(playDueAds);
        }
    };

    private OnTimeChangedListener timeChangedListener = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimeChangedEvent event) {
            mainHandler.post(playDueAds);
        }
    };

    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent event) {
            contentFinished = true;
            mainHandler.post(playDueAds);
        }
    };

    AdsController(ServiceLocator locator, AdLoader adLoader, AdPlaybackController adPlaybackController) {
        this.locator = locator;
        this.adLoader = adLoader;
        this.adPlaybackController = adPlaybackController;

        EventBus eventBus = locator.getService(EventBus.class);
        eventBus.addListener(playListener);
        eventBus.addListener(timeChangedListener);
        eventBus.addListener(playbackFinishedListener);
    }

    void requestAd(AdRequest request) {
        // The callback is set before the loader starts, so the load result reaches onAdLoaded.
        request.setLoadCallback(this);
        requests.add(request);
        adLoader.requestAd(request);
    }

    @Override
    public void onAdLoaded(AdRequest adRequest, AdRequestState state) {
        // A failed request is dropped from the list; a LOADING state changes nothing.
        if (state == AdRequestState.ERROR) {
            requests.remove(adRequest);
        } else if (state == AdRequestState.LOADED) {
            // An ad that loads after its position has passed, such as "pre" while content already
            // plays, starts at once.
            playDueAds();
        }
    }

    /**
     * Forgets the requested ads; ads that load later are not played.
     */
    void reset() {
        for (AdRequest request : requests) {
            // Clearing the callback keeps late loads from reaching onAdLoaded and starting an ad.
            request.setLoadCallback(null);
        }
        requests.clear();
        contentFinished = false;
    }

    void release() {
        mainHandler.removeCallbacks(playDueAds);
        EventBus eventBus = locator.getService(EventBus.class);
        // The lookup can return null, so removing listeners is skipped in that case.
        if (eventBus != null) {
            eventBus.removeListener(playListener);
            eventBus.removeListener(timeChangedListener);
            eventBus.removeListener(playbackFinishedListener);
        }
    }

    private void playDueAds() {
        // The explicit iterator allows removing entries while looping.
        Iterator<AdRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            AdRequest request = iterator.next();
            if (request.getState() == AdRequestState.LOADED && isDue(request.getItem().getPosition())) {
                // Removing the request before starting it means it starts only once, however many
                // checks follow.
                iterator.remove();
                adPlaybackController.start(request);
            }
        }
    }

    private boolean isDue(String position) {
        // "post" is decided before the playing check, because content is no longer playing once it
        // has finished.
        if ("post".equals(position)) {
            return contentFinished;
        }
        LiveService content = locator.getService(LiveService.class);
        PlaybackInfo time = locator.getService(PlaybackInfo.class);
        if (content == null || time == null || !content.isPlaying()) {
            return false;
        }
        if ("pre".equals(position)) {
            return true;
        }
        try {
            // "25%" with a duration of 120 gives 25 / 100 * 120 = 30 seconds; "10" gives 10
            // seconds.
            double offset = position.endsWith("%")
                    ? Double.parseDouble(position.substring(0, position.length() - 1)) / 100 * time.getDuration()
                    : Double.parseDouble(position);
            // With a current time of 31 and an offset of 30 this is true, so an ad whose offset
            // has passed plays at the next check.
            return time.getCurrentTime() >= offset;
        } catch (NumberFormatException e) {
            // A position that is neither of the above is never reached.
            return false;
        }
    }
}
