/*
 * Loads ads for AdRequests through the IMA SDK. requestAd marks a request LOADING and hands IMA an
 * AdsRequest that carries the request itself as user context. IMA's loaded and error callbacks
 * read that context back to mark the request LOADED with its AdsManager, to send it again, or to
 * mark it ERROR and dispatch an ad error on the player's EventBus. Content progress and the end of
 * content are reported to IMA from the PlaybackInfo service and from playback-finished events.
 * release undoes the listener registrations made in the constructor.
 */
package com.bitmovin.player.services.ads;

import android.content.Context;

import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.time.PlaybackInfo;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

class ImaAdLoader implements AdLoader {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ImaAdLoader.class);
    private AdsLoader adsLoader;
    private ServiceLocator serviceLocator;
    private AdDisplayContainer displayContainer;

    /**
     * Polled by IMA for the content position; it reports not ready until a PlaybackInfo service
     * exists and its duration is non-zero.
     */
    private ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
        @Override
        public VideoProgressUpdate getContentProgress() {
            if (getContentService() == null || getContentService().getDuration() == 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }

            // Both values are multiplied by 1000 into IMA's millisecond fields, e.g. 12.5 and 60.0
            // give 12500 and 60000; the long cast drops any remaining fraction.
            return new VideoProgressUpdate((long) (getContentService().getCurrentTime() * 1000),
                    (long) (getContentService().getDuration() * 1000));
        }
    };

    private AdsLoader.AdsLoadedListener adsLoadedListener = new AdsLoader.AdsLoadedListener() {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // The context is the AdRequest set in requestAd, which is why this cast holds for
            // requests made here.
            AdRequest request = (AdRequest)adsManagerLoadedEvent.getUserRequestContext();
            AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
            // Initialised at once; the request then holds the manager and its state becomes
            // LOADED.
            adsManager.init();

            request.setAdsManager(adsManager);

            logger.debug("loaded ad: " + request.getItem().getSources()[request.getSourceIndex()].getTag());
            request.setState(AdRequestState.LOADED);
        }
    };

    private AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent event) {
            AdItem adItem = null;

            // Without a request context the error is still dispatched, with a null AdItem.
            if (event.getUserRequestContext() != null) {
                AdRequest adRequest = ((AdRequest)event.getUserRequestContext());
                adItem = adRequest.getItem();

                // A request that can waterfall is sent again through requestAd, which reads its
                // current source index, and no error event is dispatched for this failure.
                if (adRequest.canWaterfall()) {
                    logger.debug("failed to load ad, try waterfalling: " + adRequest.getItem().getSources()[adRequest.getSourceIndex()].getTag());
                    requestAd(adRequest);
                    return;
                }

                adRequest.setState(AdRequestState.ERROR);
            }

            // Reached only for failures that are not retried.
            notifyAdError(toAdErrorEvent(adItem, event.getError()));
        }
    };

    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent event) {
            // Send content complete signal
            if (adsLoader != null) {
                adsLoader.contentComplete();
            }
        }
    };

    public ImaAdLoader(ServiceLocator serviceLocator, AdDisplayContainer displayContainer, Context context) {
        this.serviceLocator = serviceLocator;
        this.displayContainer = displayContainer;

        // The settings are complete before createAdsLoader, which receives them at creation.
        ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        settings.setPlayerType("sample-player-android");

        // The player version is reported only when a ConfigProvider is registered.
        if (getConfigService() != null) {
            settings.setPlayerVersion(getConfigService().getVersion());
        }

        // Don't autoplay ad breaks
        settings.setAutoPlayAdBreaks(false);
        settings.setDebugMode(false);

        // Create and add ad loader event listeners
        adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, settings);
        // The three listeners are registered once here and removed again in release.
        adsLoader.addAdErrorListener(adErrorListener);
        adsLoader.addAdsLoadedListener(adsLoadedListener);
        getEventService().addListener(playbackFinishedListener);
    }

    /**
     * Undoes the constructor's registrations and signals content completion; after this, IMA
     * callbacks no longer reach this loader.
     */
    public void release() {
        getEventService().removeListener(playbackFinishedListener);

        // Inform ad loader about end of content
        adsLoader.contentComplete();

        adsLoader.removeAdErrorListener(adErrorListener);
        adsLoader.removeAdsLoadedListener(adsLoadedListener);
    }

    @Override
    public void requestAd(AdRequest request) {
        // Set before IMA is called, so the request stays LOADING while the load is pending.
        request.setState(AdRequestState.LOADING);

        AdsRequest adsRequest = ImaSdkFactory.getInstance().createAdsRequest();
        int sourceIndex = request.getSourceIndex();
        // The source index chooses which tag in the item's sources is tried; an index past the end
        // throws here.
        String tag = request.getItem().getSources()[sourceIndex].getTag();

        adsRequest.setAdTagUrl(tag);
        adsRequest.setAdDisplayContainer(displayContainer);
        // The request travels as user context so that the IMA callbacks can find it again.
        adsRequest.setUserRequestContext(request);
        adsRequest.setContentProgressProvider(contentProgressProvider);
        adsRequest.setVastLoadTimeout(8000);

        adsLoader.requestAds(adsRequest);
        logger.debug("Requested an ad: " + adsRequest.getAdTagUrl());
    }

    /**
     * The event is dropped without a sound when no EventBus is registered.
     */
    private void notifyAdError(com.bitmovin.player.api.event.data.AdErrorEvent e) {
        if (getEventService() == null) {
            return;
        }

        getEventService().dispatch(OnAdErrorListener.class, e);
    }

    private com.bitmovin.player.api.event.data.AdErrorEvent toAdErrorEvent(AdItem item, AdError error) {
        // Maps IMA's numeric error code and message onto the player's own AdErrorEvent for the
        // given item, which may be null.
        return new com.bitmovin.player.api.event.data.AdErrorEvent(item, error.getErrorCodeNumber(), error.getMessage());
    }

    /**
     * Looked up on every call, so services registered later are still found.
     */
    private ConfigProvider getConfigService() {
        return serviceLocator.getService(ConfigProvider.class);
    }

    private PlaybackInfo getContentService() { return serviceLocator.getService(PlaybackInfo.class); }

    private EventBus getEventService() {
        return serviceLocator.getService(EventBus.class);
    }
}
