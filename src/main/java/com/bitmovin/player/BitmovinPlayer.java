/*
 * Routes every player call to one of two engines that share one set of services: a local engine,
 * which is always built, and a Cast engine, built only when casting is enabled and the cast
 * manager is initialized. The constructor registers the event bus, the configuration and the error
 * service before it builds the engines, and destroy unregisters them after both engines are torn
 * down. Setup, load and unload go to every engine that exists, and rendering targets go only to
 * the local engine. Playback, query, VR, audio, quality and subtitle calls go to whichever engine
 * getEngine picks at the moment of the call. Two bus listeners move the position and playing state
 * between the engines as a cast session starts and stops.
 */
package com.bitmovin.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.config.DefaultConfigProvider;
import com.bitmovin.player.services.error.ErrorService;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.events.EventBusImpl;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.android.gms.cast.framework.CastContext;

/**
 * The player. Each instance has its own services: an event bus, the configuration and the error
 * service, shared by a local engine (PlayerImpl) and, when casting is enabled, a Cast engine
 * (CastPlayer). Calls go to the Cast engine while a cast session is connected and to the local
 * engine otherwise.
 */
public class BitmovinPlayer implements PlayerAPI, RemoteControlAPI {

    /**
     * Registry the local engine is built with; it holds the three services below from construction
     * until destroy.
     */
    private final ServiceManager serviceManager;
    private final EventBus eventBus;
    private final ConfigProvider configProvider;
    private final ErrorService errorService;
    /**
     * Never null; it receives every rendering target and plays whenever no cast session is
     * connected.
     */
    private final PlayerImpl localPlayer;

    /**
     * The Cast engine has a registry of its own, holding the same event bus, configuration and
     * error service, because it registers services under the same keys as the local engine.
     */
    private ServiceManager castServiceManager;
    /**
     * castContext and castPlayer stay null when casting is disabled or the cast manager is not
     * initialized; castPlayer is also null again after destroy.
     */
    private CastContext castContext;
    private CastPlayer castPlayer;

    /**
     * Hands the local position and playing state over to the Cast engine when a session starts.
     * During the Cast engine's construction castPlayer is still null; its own setup loads the media
     * then.
     */
    private final OnCastStartedListener castStartedListener = new OnCastStartedListener() {
        @Override
        public void onCastStarted(CastStartedEvent event) {
            if (castPlayer == null) {
                return;
            }
            // The state is read before pause(), otherwise playing would always be false. For
            // example, local playback at 42.5 s that is playing makes the receiver load at 42.5 s
            // and start playing at the local speed.
            boolean playing = localPlayer.isPlaying();
            double time = localPlayer.getCurrentTime();
            // Pausing the local engine keeps the phone and the receiver from playing at the same
            // time.
            localPlayer.pause();
            castPlayer.loadMedia(castContext.getSessionManager().getCurrentCastSession(), time, playing,
                    localPlayer.getPlaybackSpeed());
        }
    };

    /**
     * Hands the position and playing state the receiver last reported back to the local engine
     * when the session ends.
     */
    private final OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent event) {
            // The seek comes before play() so that the local engine resumes at the receiver's last
            // position, e.g. 120.0 s, rather than where it paused at session start.
            localPlayer.seek(castPlayer.getCurrentTime());
            if (castPlayer.isPlaying()) {
                localPlayer.play();
            }
        }
    };

    /**
     * @param context             the Android context
     * @param playerConfiguration the configuration the player starts with
     * @param analyticsEnabled    whether impressions are reported
     * @param castEnabled         whether the player casts; it also needs an initialized
     *                            BitmovinCastManager
     */
    public BitmovinPlayer(Context context, PlayerConfiguration playerConfiguration, boolean analyticsEnabled, boolean castEnabled) {
        // The engines look the event bus, the configuration and the error service up while they
        // are built, so these are registered first.
        serviceManager = new ServiceManager();
        // Registered first because DefaultConfigProvider and ErrorService are handed the registry
        // and can look the bus up from it.
        eventBus = new EventBusImpl();
        serviceManager.register(eventBus);
        configProvider = new DefaultConfigProvider(serviceManager, context);
        // The configuration is set before registration, so an engine that reads it while being
        // built already sees the caller's configuration.
        configProvider.setPlayerConfiguration(playerConfiguration);
        serviceManager.register(configProvider);
        errorService = new ErrorService(serviceManager, context);
        serviceManager.register(errorService);

        // Built only after all three services are registered, since the engine looks them up while
        // it is built.
        localPlayer = new PlayerImpl(context, serviceManager, analyticsEnabled);

        // Both conditions must hold; otherwise no listeners are added, no Cast engine exists and
        // every RemoteControlAPI call answers false or does nothing.
        if (castEnabled && BitmovinCastManager.isInitialized()) {
            // Added only when a Cast engine will exist, because both listeners dereference
            // castPlayer or castContext.
            eventBus.addListener(castStartedListener);
            eventBus.addListener(castStoppedListener);
            castServiceManager = new ServiceManager();
            // The same instances, not copies, go into the second registry, so both engines publish
            // to the same listeners and read the same configuration.
            castServiceManager.register(eventBus);
            castServiceManager.register(configProvider);
            castServiceManager.register(errorService);
            castContext = CastContext.getSharedInstance(context);
            // The listeners are already on the bus here, which is why castStartedListener must
            // tolerate castPlayer being null.
            castPlayer = new CastPlayer(castContext, castServiceManager);
        }
    }

    /**
     * The engine that plays right now: the Cast engine while casting, the local one otherwise.
     */
    private PlayerAPI getEngine() {
        // Evaluated on every call with nothing cached, so calls switch engines as soon as a
        // session connects or disconnects.
        if (isCasting()) {
            return castPlayer;
        }
        return localPlayer;
    }

    /**
     * Errors the engines throw while loading reach the OnErrorListeners instead of the caller.
     */
    private void dispatchError(PlayerErrorException e) {
        // Only the exception's error event is passed on; the error service delivers it to the
        // listeners on the shared bus.
        errorService.dispatchError(e.getErrorEvent());
    }

    public void addEventListener(EventListener<?> listener) {
        // Listeners join the shared bus, so they receive events from either engine without
        // re-registering when casting starts or stops.
        eventBus.addListener(listener);
    }

    public void removeEventListener(EventListener<?> listener) {
        eventBus.removeListener(listener);
    }

    /**
     * The engines read the configuration from the config provider, so it is stored there first.
     */
    @Override
    public void setup(PlayerConfiguration playerConfiguration) {
        // Stored before either engine is set up so both read the new configuration. A setup error
        // in the local engine is dispatched and does not stop the Cast engine's setup.
        configProvider.setPlayerConfiguration(playerConfiguration);
        try {
            localPlayer.setup(playerConfiguration);
        } catch (PlayerErrorException e) {
            dispatchError(e);
        }
        if (castPlayer != null) {
            castPlayer.setup(playerConfiguration);
        }
    }

    @Override
    public void load(SourceConfiguration sourceConfiguration) {
        // Same order as setup: the source goes to the provider first, and a local load error still
        // lets the Cast engine load the source.
        configProvider.setSourceConfiguration(sourceConfiguration);
        try {
            localPlayer.load(sourceConfiguration);
        } catch (PlayerErrorException e) {
            dispatchError(e);
        }
        if (castPlayer != null) {
            castPlayer.load(sourceConfiguration);
        }
    }

    @Override
    public void unload() {
        // Both engines unload whichever is playing, so neither keeps the old source.
        localPlayer.unload();
        if (castPlayer != null) {
            castPlayer.unload();
        }
    }

    /**
     * Hands the local engine no VR renderer any more, destroys both engines, then removes the services
     * this player registered.
     */
    @Override
    public void destroy() {
        // The Cast engine is destroyed first, while the shared services are still registered. Its
        // listeners are removed before castPlayer is cleared, so castStoppedListener cannot run
        // against a null engine.
        if (castPlayer != null) {
            castPlayer.destroy();
            castServiceManager.unregister(ErrorService.class);
            castServiceManager.unregister(ConfigProvider.class);
            castServiceManager.unregister(EventBus.class);
            eventBus.removeListener(castStartedListener);
            eventBus.removeListener(castStoppedListener);
            // Cleared so that isCasting returns false; later calls then go to the local engine,
            // and castVideo and castStop do nothing.
            castPlayer = null;
        }
        localPlayer.setVrRenderer(null);
        localPlayer.destroy();
        // Unregistered in the reverse of registration order, after the local engine is destroyed
        // and no longer needs them.
        serviceManager.unregister(ErrorService.class);
        serviceManager.unregister(ConfigProvider.class);
        serviceManager.unregister(EventBus.class);
    }

    @Override
    public PlayerConfiguration getConfig() {
        // Read from the config provider, so it reflects the most recent setup call whichever
        // engine is active.
        return configProvider.getPlayerConfiguration();
    }

    /* The surfaces, the ad container and the VR renderer belong to local rendering. */

    @Override
    public void setSurface(Surface surface) {
        // Always the local engine, even while casting, so it already holds the surface when
        // playback returns from a cast session.
        localPlayer.setSurface(surface);
    }

    @Override
    public void setSurface(SurfaceHolder surface) {
        localPlayer.setSurface(surface);
    }

    @Override
    public void setAdViewGroup(ViewGroup adContainer) {
        localPlayer.setAdViewGroup(adContainer);
    }

    @Override
    public void setVrRenderer(VrRenderer renderer) {
        localPlayer.setVrRenderer(renderer);
    }

    @Override
    public void play() {
        // While casting, this starts the receiver only; the local engine stays paused from
        // castStartedListener.
        getEngine().play();
    }

    @Override
    public void pause() {
        getEngine().pause();
    }

    @Override
    public void seek(double time) {
        // The time is passed through unchanged; while casting, the Cast engine interprets it.
        getEngine().seek(time);
    }

    @Override
    public void timeShift(double offset) {
        getEngine().timeShift(offset);
    }

    @Override
    public void scheduleAd(AdItem config) {
        getEngine().scheduleAd(config);
    }

    @Override
    public void skipAd() {
        getEngine().skipAd();
    }

    @Override
    public void preload() {
        getEngine().preload();
    }

    @Override
    public double getCurrentTime() {
        // During a cast session this is the receiver's position, which castStoppedListener also
        // reads at session end.
        return getEngine().getCurrentTime();
    }

    @Override
    public double getDuration() {
        return getEngine().getDuration();
    }

    @Override
    public double getTimeShift() {
        return getEngine().getTimeShift();
    }

    @Override
    public double getMaxTimeShift() {
        return getEngine().getMaxTimeShift();
    }

    @Override
    public boolean isPlaying() {
        return getEngine().isPlaying();
    }

    @Override
    public boolean isPaused() {
        return getEngine().isPaused();
    }

    @Override
    public boolean isStalled() {
        return getEngine().isStalled();
    }

    @Override
    public boolean isLive() {
        return getEngine().isLive();
    }

    @Override
    public boolean isAd() {
        return getEngine().isAd();
    }

    @Override
    public double getVideoBufferLength() {
        return getEngine().getVideoBufferLength();
    }

    @Override
    public double getAudioBufferLength() {
        return getEngine().getAudioBufferLength();
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider provider) {
        // Settings made while casting reach only the Cast engine; the local engine keeps the value
        // it had before.
        getEngine().setTouchOrientationProvider(provider);
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return getEngine().getTouchOrientationProvider();
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
        getEngine().setGyroscopicOrientationProvider(provider);
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return getEngine().getGyroscopicOrientationProvider();
    }

    @Override
    public void setViewingDirectionChangeThreshold(double thresholdInDegrees) {
        getEngine().setViewingDirectionChangeThreshold(thresholdInDegrees);
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return getEngine().getViewingDirectionChangeThreshold();
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double intervalInSeconds) {
        getEngine().setViewingDirectionChangeEventInterval(intervalInSeconds);
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return getEngine().getViewingDirectionChangeEventInterval();
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        getEngine().setViewingDirection(viewingDirection);
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return getEngine().getViewingDirection();
    }

    @Override
    public void setStereo(boolean isStereo) {
        getEngine().setStereo(isStereo);
    }

    @Override
    public boolean isStereo() {
        return getEngine().isStereo();
    }

    @Override
    public void enableGyroscope() {
        getEngine().enableGyroscope();
    }

    @Override
    public void disableGyroscope() {
        getEngine().disableGyroscope();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return getEngine().isGyroscopeEnabled();
    }

    @Override
    public void enableTouchControl() {
        getEngine().enableTouchControl();
    }

    @Override
    public void disableTouchControl() {
        getEngine().disableTouchControl();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return getEngine().isTouchControlEnabled();
    }

    @Override
    public void moveViewingDirection(Vector3 angle) {
        getEngine().moveViewingDirection(angle);
    }

    @Override
    public int getVolume() {
        return getEngine().getVolume();
    }

    @Override
    public void setVolume(int value) {
        // Like every forwarded setter, this changes only the engine active now, so a volume set
        // while casting is not applied to the local engine.
        getEngine().setVolume(value);
    }

    @Override
    public boolean isMuted() {
        return getEngine().isMuted();
    }

    @Override
    public void mute() {
        getEngine().mute();
    }

    @Override
    public void unmute() {
        getEngine().unmute();
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return getEngine().getAvailableAudioQualities();
    }

    @Override
    public AudioQuality getAudioQuality() {
        return getEngine().getAudioQuality();
    }

    @Override
    public void setAudioQuality(String id) {
        getEngine().setAudioQuality(id);
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        return getEngine().getAvailableAudio();
    }

    @Override
    public AudioTrack getAudio() {
        return getEngine().getAudio();
    }

    @Override
    public void setAudio(String id) {
        getEngine().setAudio(id);
    }

    @Override
    public void setPlaybackSpeed(float value) {
        // A speed set locally before casting is carried over, because castStartedListener passes
        // the local speed to loadMedia.
        getEngine().setPlaybackSpeed(value);
    }

    @Override
    public float getPlaybackSpeed() {
        return getEngine().getPlaybackSpeed();
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        return getEngine().getAvailableVideoQualities();
    }

    @Override
    public void setMaxSelectableVideoBitrate(int value) {
        getEngine().setMaxSelectableVideoBitrate(value);
    }

    @Override
    public VideoQuality getVideoQuality() {
        return getEngine().getVideoQuality();
    }

    @Override
    public void setVideoQuality(String id) {
        getEngine().setVideoQuality(id);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return getEngine().getPlaybackVideoData();
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        return getEngine().getAvailableSubtitles();
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return getEngine().getSubtitle();
    }

    @Override
    public void setSubtitle(String id) {
        getEngine().setSubtitle(id);
    }

    @Override
    @Deprecated
    public SubtitleTrackController addSubtitle(SubtitleTrack track) {
        // Forwarded like the other calls, so a track added while casting goes only to the Cast
        // engine.
        return getEngine().addSubtitle(track);
    }

    @Override
    public void removeSubtitle(String id) {
        getEngine().removeSubtitle(id);
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        return getEngine().getThumbnail(time);
    }

    /* RemoteControlAPI: without the Cast engine nothing can be cast. */

    @Override
    public void castVideo() {
        // Does nothing without a Cast engine, so callers need not check isCastAvailable first.
        if (castPlayer != null) {
            castPlayer.castVideo();
        }
    }

    @Override
    public void castStop() {
        if (castPlayer != null) {
            castPlayer.castStop();
        }
    }

    @Override
    public boolean isCasting() {
        // The null check comes first, so a player without a Cast engine, or one that has been
        // destroyed, answers false without touching castPlayer.
        return castPlayer != null && castPlayer.isCasting();
    }

    @Override
    public boolean isCastAvailable() {
        // Same null guard as isCasting; availability itself comes from the Cast engine.
        return castPlayer != null && castPlayer.isCastAvailable();
    }
}
