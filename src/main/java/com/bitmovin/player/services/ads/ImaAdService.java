/*
 * Plays IMA ads in a view layer that it builds over an ad container. Once activated, it listens
 * for source load, source unload and the end of ad breaks. A source load requests every scheduled
 * AdItem, first building on demand an AspectRatioFrameLayout with a SurfaceView, a
 * VideoAdPlayerImpl, an IMA AdDisplayContainer, an ImaAdLoader, an AdPlaybackController and an
 * AdsController that receives the requests. A source unload or deactivate tears all of these down
 * through releaseAds, so the next load builds them again. Player callbacks show the ad layer on
 * first frame and on resume and hide it on end or error; playback calls go to the controller or
 * the ad player and return defaults when neither exists.
 */
package com.bitmovin.player.services.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bitmovin.player.VideoAdPlayerImpl;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

public class ImaAdService extends BaseService implements AdService {
    /**
     * Used to build every ad view and the IMA loader.
     */
    private Context context;
    private Handler mainHandler;
    /**
     * Host view set through setAdContainer; while it is null, the ad views are built but not
     * attached.
     */
    private ViewGroup adContainerView;
    private VideoAdPlayerImpl adPlayer;
    /**
     * Parent of surfaceView and hidden until first frame or resume; null whenever no ad components
     * exist.
     */
    private AspectRatioFrameLayout aspectRatioLayout;
    private SurfaceView surfaceView;
    private AdDisplayContainer displayContainer;
    private ImaAdLoader imaLoader;
    private AdsController adsController;
    private AdPlaybackController adPlaybackController;
    /**
     * Set by source load and cleared by unload; requestAd does nothing while it is false.
     */
    private boolean sourceLoaded = false;

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            sourceLoaded = true;
            // Every scheduled item is requested as soon as a source has loaded.
            scheduleAds();
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            sourceLoaded = false;
            // The views, the ad player and the controllers are torn down on every unload.
            releaseAds();
        }
    };

    private OnAdBreakFinishedListener adBreakFinishedListener = new OnAdBreakFinishedListener() {
        @Override
        public void onAdBreakFinished(AdBreakFinishedEvent event) {
            adPlayer.stopAd();
        }
    };

    private OnRenderFirstFrameListener renderFirstFrameListener = new OnRenderFirstFrameListener() {
        @Override
        public void onRenderFirstFrame(RenderFirstFrameEvent event) {
            showAdView();
        }
    };

    /**
     * Only resume, ended and error change this service's state; the other player callbacks do
     * nothing.
     */
    private VideoAdPlayer.VideoAdPlayerCallback videoAdCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onVolumeChanged(int i) {
        }
        @Override
        public void onResume() {
            showAdView();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onEnded() {
            hideAdView();
        }

        @Override
        public void onError() {
            hideAdView();
        }

        @Override
        public void onLoaded() {
        }
    };

    private OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(VideoSizeChangedEvent event) {
            // Ignored once releaseAds has cleared the layout.
            if (aspectRatioLayout != null) {
                aspectRatioLayout.setAspectRatio(event.getAspectRatio());
            }
        }
    };

    public ImaAdService(ServiceLocator serviceLocator, Context context) {
        // Registered under the AdService interface, with the locator used for all later service
        // lookups.
        super(AdService.class, serviceLocator);
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isImaAvailable() {
        try {
            // Probes the classpath for the IMA AdsLoader class; Class.forName never returns null,
            // so the result is true whenever the class can be loaded.
            return Class.forName("com.google.ads.interactivemedia.v3.api.AdsLoader") != null;
        } catch(ClassNotFoundException exception) {
            return false;
        }
    }

    // LIFECYCLE

    @Override
    public void activate() {
        super.activate();

        // These three listeners are added on the EventBus from the locator and removed again in
        // deactivate.
        this.getEventService().addListener(sourceLoadedListener);
        this.getEventService().addListener(sourceUnloadedListener);
        this.getEventService().addListener(adBreakFinishedListener);
    }

    @Override
    public void deactivate() {
        this.getEventService().removeListener(sourceLoadedListener);
        this.getEventService().removeListener(sourceUnloadedListener);
        this.getEventService().removeListener(adBreakFinishedListener);

        // Teardown runs after the listeners are gone, so no later source load can rebuild the
        // components, and before the active flag clears.
        releaseAds();

        super.deactivate();
    }

    private void scheduleAds() {
        // Items come from the advertising schedule in the player configuration; an empty schedule
        // builds and requests nothing.
        AdItem[] adSchedule = getConfigService().getPlayerConfiguration().getAdvertisingConfiguration().getSchedule();
        if (adSchedule.length == 0) {
           return;
        }

        // Components last only until releaseAds, so the first load after an unload builds them
        // again.
        if (!hasAdComponents()) {
            createAdViews();
        }

        // Each item gets its own AdRequest, which is handed to the AdsController.
        for (AdItem adItem : adSchedule) {
            adsController.requestAd(new AdRequest(adItem));
        }
    }

    private void createAdViews() {
        // Setup ad video surface and aspect ratio layout
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The layout fills the container, centred, on a black background, and fits its child to
        // the aspect ratio taken from video size events.
        aspectRatioLayout = new AspectRatioFrameLayout(context);
        aspectRatioLayout.setBackgroundColor(Color.BLACK);
        aspectRatioLayout.setLayoutParams(layoutParams);

        surfaceView = new SurfaceView(context);
        // Media-overlay Z order places the ad surface above other SurfaceViews in the window, such
        // as the content video, while it stays behind the window itself.
        surfaceView.setZOrderMediaOverlay(true);

        // Kept invisible until the ad player renders its first frame or resumes.
        aspectRatioLayout.setVisibility(View.INVISIBLE);
        aspectRatioLayout.addView(surfaceView);

        // Setup VideoAdPlayer
        adPlayer = new VideoAdPlayerImpl(context);
        // The ad player renders into this surface; its callbacks and events drive the layout's
        // visibility and aspect ratio.
        adPlayer.setSurface(surfaceView.getHolder());
        adPlayer.addCallback(videoAdCallback);
        adPlayer.addEventListener(videoSizeListener);
        adPlayer.addEventListener(renderFirstFrameListener);

        if (adContainerView != null) {
            // Index 0 puts the ad layer beneath the container's other children.
            adContainerView.addView(aspectRatioLayout, 0);
        }

        displayContainer = ImaSdkFactory.getInstance().createAdDisplayContainer();

        if (adContainerView != null) {
            // When no container is set yet, setAdContainer attaches it later.
            displayContainer.setAdContainer(adContainerView);
        }

        displayContainer.setPlayer(adPlayer);
        // The loader, the playback controller and the ads controller share the locator, and the
        // ads controller receives the other two.
        imaLoader = new ImaAdLoader(locator, displayContainer, context);
        adPlaybackController = new AdPlaybackController(locator);
        adsController = new AdsController(locator, imaLoader, adPlaybackController);
    }

    private void releaseAds() {
        // Each part is released only if it was built and is then nulled, so hasAdComponents
        // reports false and the next scheduling builds everything again; every step checks for
        // null, so repeated calls do nothing more.
        if (imaLoader != null) {
            imaLoader.release();
        }
        imaLoader = null;

        if (adsController != null) {
            adsController.reset();
            adsController.release();
        }
        adsController = null;

        if (adPlaybackController != null) {
            adPlaybackController.release();
        }
        adPlaybackController = null;

        if (displayContainer != null) {
            displayContainer.setPlayer(null);
        }
        displayContainer = null;

        if (adPlayer != null) {
            adPlayer.destroy();
        }
        adPlayer = null;

        if (adContainerView != null) {
            adContainerView.removeView(aspectRatioLayout);
        }
        aspectRatioLayout = null;
        surfaceView = null;
    }

    // INTERFACE

    @Override
    public void setAdContainer(ViewGroup adContainer) {
        // The ad layer moves from the old container to the new one; unlike createAdViews, it is
        // appended as the last child rather than at index 0.
        if (adContainerView != null) {
            if (aspectRatioLayout != null) {
                adContainerView.removeView(aspectRatioLayout);
            }
        }

        this.adContainerView = adContainer;

        // When ads are set up, IMA's display container follows the new host as well.
        if (displayContainer != null) {
            displayContainer.setAdContainer(this.adContainerView);
        }

        if (adContainerView != null) {
            if (aspectRatioLayout != null) {
                adContainerView.addView(aspectRatioLayout);
            }
        }
    }

    @Override
    public boolean isAdPlaying() {
        // This default and the later ones (false, 0) apply whenever no components exist, e.g.
        // before the first source load or after an unload.
        if (this.adPlaybackController != null) {
            return this.adPlaybackController.isPlaying();
        }

        return false;
    }

    @Override
    public void pauseAd() {
        if (this.adPlaybackController != null) {
            this.adPlaybackController.pause();
        }
    }

    @Override
    public void requestAd(AdItem item) {
        // Requests made before a source has loaded are dropped, not queued.
        if (!sourceLoaded) {
            return;
        }

        // Ensure player for ad playback is existing
        if (!hasAdComponents()) {
            createAdViews();
        }

        // Takes the same path as scheduled items, with one request per call.
        AdRequest request = new AdRequest(item);
        adsController.requestAd(request);
    }

    @Override
    public void playAd() {
        if (this.adPlaybackController != null) {
            this.adPlaybackController.play();
        }
    }

    @Override
    public void resumeAd() {
        if (this.adPlaybackController != null) {
            this.adPlaybackController.resume();
        }
    }

    @Override
    public void skipAd() {
        if (this.adPlaybackController != null) {
            this.adPlaybackController.skip();
        }
    }

    @Override
    public void mute() {
        if (this.adPlayer != null) {
            this.adPlayer.mute();
        }
    }

    @Override
    public void unmute() {
        if (this.adPlayer != null) {
            this.adPlayer.unmute();
        }
    }

    @Override
    public boolean isMuted() {
        if (this.adPlayer != null) {
            return this.adPlayer.isMuted();
        }

        return false;
    }

    @Override
    public boolean isPlaying() {
        if (this.adPlayer != null) {
            return this.adPlayer.isPlaying();
        }

        return false;
    }

    @Override
    public boolean isPaused() {
        if (this.adPlayer != null) {
            return this.adPlayer.isPaused();
        }

        return false;
    }

    @Override
    public void setVolume(int volume) {
        if (this.adPlayer != null) {
            this.adPlayer.setVolume(volume);
        }
    }

    @Override
    public int getVolume() {
        if (this.adPlayer != null) {
            return this.adPlayer.getVolume();
        }

        return 0;
    }

    @Override
    public double getVideoBufferLength() {
        if (this.adPlayer != null) {
            return this.adPlayer.getVideoBufferLength();
        }

        return 0;
    }

    @Override
    public double getAudioBufferLength() {
        if (this.adPlayer != null) {
            return this.adPlayer.getAudioBufferLength();
        }

        return 0;
    }

    private void showAdView() {
        // There is nothing to show before createAdViews or after releaseAds.
        if (aspectRatioLayout == null) {
            return;
        }

        // Visibility changes through post, which runs on the view's UI thread; the fields are
        // checked again there because releaseAds may clear them before the runnable runs.
        aspectRatioLayout.post(new Runnable() {
            @Override
            public void run() {
                if (ImaAdService.this.aspectRatioLayout == null || ImaAdService.this.surfaceView == null) {
                    return;
                }

                ImaAdService.this.aspectRatioLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideAdView() {
        if (aspectRatioLayout == null) {
            return;
        }

        aspectRatioLayout.post(new Runnable() {
            @Override
            public void run() {
                if (ImaAdService.this.aspectRatioLayout == null || ImaAdService.this.surfaceView == null) {
                    return;
                }

                ImaAdService.this.aspectRatioLayout.setVisibility(View.INVISIBLE);

                ImaAdService.this.surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                ImaAdService.this.surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
            }
        });
    }

    // HELPERS

    private boolean hasAdComponents() {
        // Both the ad player and the ads controller must exist; createAdViews sets both and
        // releaseAds clears both.
        return adPlayer != null && adsController != null;
    }

    /**
     * Looked up on every call; null when no EventBus is registered.
     */
    private EventBus getEventService() {
        return locator.getService(EventBus.class);
    }

    private ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }

}
