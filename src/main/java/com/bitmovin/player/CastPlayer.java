/*
 * Adapts the player API to a Google Cast session. The constructor registers the cast services in
 * the shared ServiceManager, listens to the cast context's sessions and to source-loaded events
 * from the CastService, then runs setup. Most API calls look up a service in the registry on each
 * call and return 0, false, null or an empty array when it is missing; VR, ad and surface calls do
 * nothing. Media flows from setup or load into prepareMedia, which builds a MediaInfo from the
 * configured source, then into loadMedia, which sends it through the session's RemoteMediaClient
 * and tracks the request in flight so the same media is not loaded twice. Session start or resume
 * sends the receiver config and a cast-started event, a loaded source sends the queued subtitles,
 * and destroy removes the listeners and then the services.
 */
package com.bitmovin.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.event.data.CastStartEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.data.callback.CastCallbacks;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.audio.AudioService;
import com.bitmovin.player.services.audio.CastAudioService;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.DefaultCastService;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.playback.CastPlaybackService;
import com.bitmovin.player.services.playback.LiveService;
import com.bitmovin.player.services.quality.audio.AudioQualityControl;
import com.bitmovin.player.services.quality.audio.RemoteAudioQualityService;
import com.bitmovin.player.services.quality.video.RemoteVideoQualityService;
import com.bitmovin.player.services.quality.video.VideoQualityService;
import com.bitmovin.player.services.subtitle.CastSubtitleController;
import com.bitmovin.player.services.subtitle.SubtitleService;
import com.bitmovin.player.services.thumbnail.ThumbnailProvider;
import com.bitmovin.player.services.time.CastTimeService;
import com.bitmovin.player.services.time.PlaybackInfo;
import com.bitmovin.player.util.MediaUtils;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player API for the Cast environment.
 *
 * <p />
 *
 * The required cast services are registered at construction, and most API calls are delegated to the corresponding service.
 *
 * @see com.bitmovin.player.api.PlayerAPI
 * @see PlaybackInfo
 * @see LiveService
 */
class CastPlayer implements PlayerAPI, RemoteControlAPI {
    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CastPlayer.class);

    /**
     * The registry is shared with the services registered below. EventBus, ConfigProvider and
     * ThumbnailProvider are read from it but never registered by this class.
     */
    private ServiceManager serviceRegistry;
    /**
     * Gives the session manager. The current session is read again in prepareMedia, setup and
     * unload rather than being stored.
     */
    private com.google.android.gms.cast.framework.CastContext castContext;
    /**
     * Built by prepareMedia and set to null by unload. loadMedia does nothing while it is null.
     */
    private MediaInfo currentMediaInfo;
    /**
     * Content id of the load in flight. loadMedia compares it with the current content id to skip
     * a repeated load.
     */
    private String pendingMediaId = null;
    /**
     * Set together with pendingMediaId when a load is issued, and both are cleared together. While
     * set, repeated loads of the same media are skipped.
     */
    private com.google.android.gms.common.api.PendingResult<RemoteMediaClient.MediaChannelResult> pendingRequest = null;
    /**
     * The tracks of the source prepareMedia last built, which addPendingSubtitles sends.
     */
    private List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    /**
     * Bound to the main looper, so castStop and castVideo run their dialog code on the main thread
     * whichever thread calls them.
     */
    private Handler mainHandler;

    /**
     * Added to the CastService in addListeners. Each source-loaded event sends the whole
     * subtitleTracks list again.
     */
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            addPendingSubtitles();
        }
    };

    /**
     * Only the starting, started, resumed and ended callbacks act. The other callbacks are empty,
     * so a failed start or a suspension dispatches nothing.
     */
    private SessionManagerListener<com.google.android.gms.cast.framework.CastSession> sessionListener = new SessionManagerListener<com.google.android.gms.cast.framework.CastSession>() {
        @Override
        public void onSessionStarting(com.google.android.gms.cast.framework.CastSession castSession) {
            // The device name is null when castSession.getCastDevice() is null, and listeners must accept
            // that.
            String castDeviceName = (castSession.getCastDevice() != null) ? castSession.getCastDevice().getFriendlyName() : null;
            // Dispatched while the session is still starting. handleCastStarted is not called
            // here, so the receiver config is not sent yet.
            getEventBus().dispatch(OnCastWaitingForDeviceListener.class, new CastWaitingForDeviceEvent(castDeviceName, 0.0));
        }

        @Override
        public void onSessionStartFailed(com.google.android.gms.cast.framework.CastSession castSession, int error) {

        }

        @Override
        public void onSessionEnding(com.google.android.gms.cast.framework.CastSession castSession) {

        }

        @Override
        public void onSessionStarted(com.google.android.gms.cast.framework.CastSession castSession, String sessionId) {
            // Shares the connected check, receiver config and event with setup's handling of an
            // already connected session.
            CastPlayer.this.handleCastStarted(castSession);
        }

        @Override
        public void onSessionResuming(com.google.android.gms.cast.framework.CastSession castSession, String sessionId) {

        }

        @Override
        public void onSessionResumeFailed(com.google.android.gms.cast.framework.CastSession castSession, int error) {

        }

        @Override
        public void onSessionResumed(com.google.android.gms.cast.framework.CastSession castSession, boolean wasSuspended) {
            // A session the framework resumes after this player was set up is handled as a started one.
            CastPlayer.this.handleCastStarted(castSession);
        }

        @Override
        public void onSessionSuspended(com.google.android.gms.cast.framework.CastSession castSession, int reason) {

        }

        @Override
        public void onSessionEnded(com.google.android.gms.cast.framework.CastSession castSession, int error) {
            // Emitted for every ended session, whatever the error code says.
            getEventBus().dispatch(OnCastStoppedListener.class, new CastStoppedEvent());
        }
    };

    /**
     * Order matters here. addListeners looks up the CastService, so the services must be
     * registered first. setup runs last because handleCastStarted needs the EventBus and
     * CastService.
     */
    public CastPlayer(com.google.android.gms.cast.framework.CastContext castContext, ServiceManager serviceRegistry){
        mainHandler = new Handler(Looper.getMainLooper());

        this.serviceRegistry = serviceRegistry;
        this.castContext = castContext;

        registerServices();
        addListeners();
        // getConfig reads from the ConfigProvider, which must already be in the registry when this
        // runs.
        setup(getConfig());
    }

    /**
     * Returns early when no source item is configured, which leaves currentMediaInfo and
     * subtitleTracks as they were. A null title or description is replaced by an empty string
     * before it is put into the metadata.
     */
    private void prepareMedia() {
        SourceItem source = getConfig().getSourceItem();

        if (source == null)
            return;

        String title = source.getTitle();
        String description = source.getDescription();

        if (title == null)
            title = "";

        if (description == null)
            description = "";

        MediaMetadata metadata = new MediaMetadata(0);
        metadata.putString("title", title);
        metadata.putString("description", description);

        // A poster image is added only when the source has a poster; its URL is parsed with
        // Uri.parse.
        if (source.getPosterSource() != null)
            metadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(source.getPosterSource().getUrl())));

        // The content id is the whole source serialized by JsonConverter. loadMedia therefore
        // treats two sources as the same media only when their JSON strings are equal.
        String sourceJson = JsonConverter.getInstance().toJson(source);
        currentMediaInfo = new MediaInfo.Builder(sourceJson)
                .setStreamType(1)
                .setContentType("application/json")
                .setMetadata(metadata)
                .build();

        // The list is cleared and refilled in place, so tracks of the previous source are dropped.
        // addPendingSubtitles reads this same list object.
        subtitleTracks.clear();
        subtitleTracks.addAll(source.getSubtitleTracks());

        com.google.android.gms.cast.framework.CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

        // Without a connected session, the media info is only stored here. With one, the load
        // starts at position 0 with the configured autoplay flag and the current playback speed.
        if (MediaUtils.isCastSessionConnected(castSession))
            loadMedia(castSession, 0, getConfig().getPlaybackConfiguration().isAutoplayEnabled(), getPlaybackSpeed());
    }

    /**
     * Builds an "eventForwarding" array holding each key of CastCallbacks.FORWARDED_EVENTS, in the
     * map's iteration order. On JSONException it logs and returns null, so loadMedia's options
     * then carry null custom data.
     */
    private JSONObject createCustomData() {
        JSONObject customData = new JSONObject();
        JSONArray eventForwardings = new JSONArray();

        for (String forwarding : CastCallbacks.FORWARDED_EVENTS.keySet())
            eventForwardings.put(forwarding);

        try {
            customData.put("eventForwarding", eventForwardings);
        } catch (JSONException e) {
            logger.debug("could not create custom data for cast playback");
            return null;
        }

        return customData;
    }

    /**
     * Seven services are registered. Which type each one answers to, and so what the getters below
     * return, is decided by the ServiceManager.
     */
    private void registerServices(){
        serviceRegistry.register(new DefaultCastService(serviceRegistry, castContext));
        serviceRegistry.register(new CastPlaybackService(serviceRegistry, castContext));
        serviceRegistry.register(new CastTimeService(serviceRegistry));
        serviceRegistry.register(new CastSubtitleController(serviceRegistry));
        serviceRegistry.register(new CastAudioService(serviceRegistry));
        serviceRegistry.register(new RemoteVideoQualityService(serviceRegistry));
        serviceRegistry.register(new RemoteAudioQualityService(serviceRegistry));
    }

    /**
     * Removes seven services by type key and is called only from destroy, after removeListeners.
     */
    private void unregisterServices(){
        serviceRegistry.unregister(LiveService.class);
        serviceRegistry.unregister(PlaybackInfo.class);
        serviceRegistry.unregister(SubtitleService.class);
        serviceRegistry.unregister(AudioService.class);
        serviceRegistry.unregister(VideoQualityService.class);
        serviceRegistry.unregister(AudioQualityControl.class);
        serviceRegistry.unregister(CastService.class);
    }

    private void addListeners(){
        // This listener is removed again in removeListeners, in the reverse order of adding.
        castContext.getSessionManager().addSessionManagerListener(sessionListener, com.google.android.gms.cast.framework.CastSession.class);
        getCastService().addListener(this.sourceLoadedListener);
    }

    /**
     * The CastService lookup must still succeed here, which is why destroy calls this before
     * unregisterServices.
     */
    private void removeListeners(){
        getCastService().removeListener(this.sourceLoadedListener);
        castContext.getSessionManager().removeSessionManagerListener(this.sessionListener, com.google.android.gms.cast.framework.CastSession.class);
    }

    /**
     * Transport calls such as play, pause, seek, mute and volume go to the LiveService and are
     * silently dropped when it is not registered.
     */
    @Override
    public void play() {
        LiveService liveService = getLiveService();
        if(liveService != null)
            liveService.play();
    }

    @Override
    public void pause() {
        LiveService liveService = getLiveService();
        if(liveService != null)
            liveService.pause();
    }

    @Override
    public void seek(double time) {
        LiveService liveService = getLiveService();
        if(liveService != null)
            liveService.seek(time);
    }

    /**
     * The time getters read PlaybackInfo and return 0 when it is absent. A caller cannot tell that
     * case apart from a real position of 0.
     */
    @Override
    public double getCurrentTime() {
        PlaybackInfo playbackInfo = getPlaybackInfo();

        if(playbackInfo != null)
            return playbackInfo.getCurrentTime();

        return 0;
    }

    @Override
    public double getDuration() {
        PlaybackInfo playbackInfo = getPlaybackInfo();

        if(playbackInfo != null)
            return playbackInfo.getDuration();

        return 0;
    }

    /**
     * The state getters use a short-circuit, so each one returns false when no LiveService is
     * registered.
     */
    @Override
    public boolean isMuted() {
        LiveService liveService = getLiveService();
        return liveService != null && liveService.isMuted();
    }

    @Override
    public boolean isPaused() {
        LiveService liveService = getLiveService();
        return liveService != null && liveService.isPaused();
    }

    @Override
    public boolean isPlaying() {
        LiveService liveService = getLiveService();
        return liveService != null && liveService.isPlaying();
    }

    @Override
    public boolean isStalled() {
        LiveService liveService = getLiveService();
        return liveService != null && liveService.isStalled();
    }

    @Override
    public void mute() {
        LiveService liveService = getLiveService();
        if(liveService != null)
            liveService.mute();
    }

    @Override
    public void unmute() {
        LiveService liveService = getLiveService();
        if(liveService != null)
            liveService.unmute();
    }

    @Override
    public void setVolume(int volume) {
        LiveService liveService = getLiveService();
        if(liveService != null)
            liveService.setVolume(volume);
    }

    /**
     * Returns 0 without a LiveService, which a caller cannot tell apart from a muted volume of 0.
     */
    @Override
    public int getVolume() {
        LiveService liveService = getLiveService();
        if(liveService != null)
            return liveService.getVolume();

        return 0;
    }

    @Override
    public boolean isLive() {
        LiveService liveService = getLiveService();
        return liveService != null && liveService.isLive();
    }

    /**
     * Time-shift values come from PlaybackInfo, but timeShift itself is sent to the LiveService.
     */
    @Override
    public double getTimeShift() {
        PlaybackInfo playbackInfo = getPlaybackInfo();

        if(playbackInfo != null)
            return playbackInfo.getTimeShift();

        return 0;
    }

    @Override
    public void timeShift(double offset) {
        LiveService liveService = getLiveService();
        if(liveService != null)
            liveService.timeShift(offset);
    }

    @Override
    public double getMaxTimeShift() {
        PlaybackInfo playbackInfo = getPlaybackInfo();

        if(playbackInfo != null)
            return playbackInfo.getMaxTimeShift();

        return 0;
    }

    /**
     * The buffer lengths are 0 until a LiveService is registered.
     */
    @Override
    public double getVideoBufferLength() {
        LiveService liveService = getLiveService();

        if(liveService == null)
            return 0;

        return liveService.getVideoBufferLength();
    }

    /**
     * Ads are not handled in this environment. isAd returns false and scheduleAd and skipAd accept
     * their input without effect.
     */
    @Override
    public void setAdViewGroup(ViewGroup viewGroup) {

    }

    @Override
    public double getAudioBufferLength() {
        LiveService liveService = getLiveService();

        if(liveService == null)
            return 0;

        return liveService.getAudioBufferLength();
    }

    /**
     * The VR members from here on keep no state: setters return at once, and getters return 0,
     * null or false.
     */
    @Override
    public void setVrRenderer(VrRenderer renderer) {

    }

    @Override
    public void setViewingDirectionChangeThreshold(double thresholdInDegrees) {

    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return 0;
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {

    }

    @Override
    public void moveViewingDirection(Vector3 angle) {

    }

    @Override
    public ViewingDirection getViewingDirection() {
        return null;
    }

    @Override
    public void setStereo(boolean isStereo) {

    }

    @Override
    public boolean isStereo() {
        return false;
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return null;
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {

    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return null;
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {

    }

    @Override
    public void enableGyroscope() {

    }

    @Override
    public void disableGyroscope() {

    }

    @Override
    public boolean isGyroscopeEnabled() {
        return false;
    }

    @Override
    public void enableTouchControl() {

    }

    @Override
    public void disableTouchControl() {

    }

    @Override
    public boolean isTouchControlEnabled() {
        return false;
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double intervalInSeconds) {

    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return 0;
    }

    /**
     * Returns an empty array rather than null when no quality service is registered, so callers
     * can iterate the result without a check.
     */
    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        VideoQualityService videoQualityService = getVideoQualityService();

        if(videoQualityService != null)
            return videoQualityService.getVideoQualities();

        return new VideoQuality[0];
    }

    @Override
    public VideoQuality getVideoQuality() {
        VideoQualityService videoQualityService = getVideoQualityService();

        if(videoQualityService != null)
            return videoQualityService.getSelectedVideoQuality();

        return null;
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        VideoQualityService videoQualityService = getVideoQualityService();

        if(videoQualityService != null)
            return videoQualityService.getPlaybackVideoQuality();

        return null;
    }

    @Override
    public void setVideoQuality(String videoQualityId) {
        VideoQualityService videoQualityService = getVideoQualityService();

        if(videoQualityService != null)
            videoQualityService.selectVideoQuality(videoQualityId);
    }

    /**
     * The bitrate cap is accepted but not stored or forwarded.
     */
    @Override
    public void setMaxSelectableVideoBitrate(int value) {

    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        AudioQualityControl audioQualityControl = getAudioQualityControl();

        if(audioQualityControl != null)
            return audioQualityControl.getAudioQualities();

        return new AudioQuality[0];
    }

    @Override
    public void setAudioQuality(String audioQualityId) {
        AudioQualityControl audioQualityControl = getAudioQualityControl();

        if(audioQualityControl != null)
            audioQualityControl.selectAudioQuality(audioQualityId);
    }

    @Override
    public AudioQuality getAudioQuality() {
        AudioQualityControl audioQualityControl = getAudioQualityControl();

        if(audioQualityControl != null)
            return audioQualityControl.getSelectedAudioQuality();

        return null;
    }

    /**
     * Returns null both when no ThumbnailProvider is registered and when the provider returns
     * null.
     */
    @Override
    public Thumbnail getThumbnail(double time) {
        ThumbnailProvider thumbnailProvider = getThumbnailProvider();

        if(thumbnailProvider != null)
            return thumbnailProvider.getThumbnail(time);

        return null;
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        SubtitleService subtitleService = getSubtitleService();

        if(subtitleService != null)
            return subtitleService.getTracks();

        return new SubtitleTrack[0];
    }

    /**
     * Hands back the track's own controller after the service adds it. Without a SubtitleService
     * the track is not added and null is returned.
     */
    @Override
    public SubtitleTrackController addSubtitle(SubtitleTrack subtitleTrack) {
        SubtitleService subtitleService = getSubtitleService();

        if(subtitleService != null) {
            subtitleService.addTrack(subtitleTrack);

            return subtitleTrack.getController();
        }

        return null;
    }

    /**
     * The subtitle calls below forward ids unchanged; checking them is left to the
     * SubtitleService.
     */
    @Override
    public void removeSubtitle(String id) {
        SubtitleService subtitleService = getSubtitleService();

        if(subtitleService != null)
            subtitleService.removeTrack(id);
    }

    @Override
    public void setSubtitle(String subtitleId) {
        SubtitleService subtitleService = getSubtitleService();

        if(subtitleService != null)
            subtitleService.selectTrack(subtitleId);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        SubtitleService subtitleService = getSubtitleService();

        if(subtitleService != null)
            return subtitleService.getSelectedTrack();

        return null;
    }

    /**
     * Audio track calls go to the AudioService. Audio quality calls are handled separately by
     * AudioQualityControl.
     */
    @Override
    public AudioTrack[] getAvailableAudio() {
        AudioService audioService = getAudioService();

        if(audioService != null)
            return audioService.getAudioTracks();

        return new AudioTrack[0];
    }

    @Override
    public AudioTrack getAudio() {
        AudioService audioService = getAudioService();

        if(audioService != null)
            return audioService.getCurrentTrack();

        return null;
    }

    @Override
    public void setAudio(String audioId) {
        AudioService audioService = getAudioService();

        if(audioService != null)
            audioService.selectTrack(audioId);
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        LiveService liveService = getLiveService();
        if(liveService != null)
            liveService.setPlaybackSpeed(playbackSpeed);
    }

    /**
     * Returns 0 without a LiveService. prepareMedia passes this value to loadMedia as the playback
     * rate.
     */
    @Override
    public float getPlaybackSpeed() {
        LiveService liveService = getLiveService();
        if(liveService != null)
            return liveService.getPlaybackSpeed();

        return 0;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    /**
     * The cast state comes from the BitmovinCastManager singleton, not from this player's
     * castContext.
     */
    @Override
    public boolean isCasting() {
        return BitmovinCastManager.getInstance().isConnected();
    }

    /**
     * This method is not part of the overridden interfaces; it only reports the manager's
     * connecting state.
     */
    public boolean isCastConnecting() {
        return BitmovinCastManager.getInstance().isConnecting();
    }

    @Override
    public boolean isCastAvailable() {
        return BitmovinCastManager.getInstance().isCastAvailable();
    }

    /**
     * Opens the same dialog as castVideo, but ignores the dialog's result and dispatches no event.
     * The session is not ended here.
     */
    @Override
    public void castStop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BitmovinCastManager.getInstance().showDialog();
            }
        });
    }

    /**
     * The CastStartEvent is dispatched only when showDialog returns true, and it is sent from the
     * main thread.
     */
    @Override
    public void castVideo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(BitmovinCastManager.getInstance().showDialog())
                    getEventBus().dispatch(OnCastStartListener.class, new CastStartEvent());
            }
        });
    }

    @Override
    public void scheduleAd(AdItem adItem) {

    }

    @Override
    public void skipAd() {

    }

    @Override
    public void preload() {

    }

    /**
     * Media is rebuilt from the provider's current configuration. If a session is already
     * connected, it is then handled as if it had just started.
     */
    @Override
    public void setup(PlayerConfiguration playerConfiguration) {
        prepareMedia();

        com.google.android.gms.cast.framework.CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

        if(MediaUtils.isCastSessionConnected(castSession))
            handleCastStarted(castSession);
    }

    /**
     * Rebuilds media from the ConfigProvider's current source item. The load is sent only when a
     * session is already connected.
     */
    @Override
    public void load(SourceConfiguration sourceConfiguration) {
        prepareMedia();
    }

    /**
     * Clears currentMediaInfo first, so later loadMedia calls return early until prepareMedia runs
     * again. Remote playback is stopped only when a session is connected.
     */
    @Override
    public void unload() {
        currentMediaInfo = null;

        com.google.android.gms.cast.framework.CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

        if(MediaUtils.isCastSessionConnected(castSession)) {
            castSession.getRemoteMediaClient().stop();
        }
    }

    /**
     * Listeners are removed before the services, because removeListeners still needs the
     * CastService lookup.
     */
    @Override
    public void destroy() {
        removeListeners();
        unregisterServices();
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {

    }

    /**
     * Every call reads the configuration through the registry's ConfigProvider, so it reflects the
     * provider's current value.
     */
    @Override
    public PlayerConfiguration getConfig() {
        return getConfigProvider().getPlayerConfiguration();
    }

    /**
     * Loads currentMediaInfo into the session unless the session already holds media whose content id
     * matches. For example, time 12.5 becomes a start value of 12500, and fractions below a
     * thousandth are dropped by the long cast.
     */
    protected void loadMedia(com.google.android.gms.cast.framework.CastSession castSession, double time, final boolean autoplay, double playbackSpeed) {
        // Returns without sending anything when there is no media or the session is not connected.
        if(currentMediaInfo == null || !MediaUtils.isCastSessionConnected(castSession))
            return;

        // If another media is still pending, pendingRequest.cancel() is called on it and both tracking
        // fields are cleared before the new load is issued.
        if(pendingRequest != null){
            // a request for this content is already pending
            if(currentMediaInfo.getContentId().equals(pendingMediaId))
                return;

            pendingRequest.cancel();
            pendingRequest = null;
            pendingMediaId = null;
        }


        // The RemoteMediaClient may be null. In that case nothing is loaded, only a debug message
        // is logged, and no request is tracked.
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        MediaInfo loadedMediaInfo = remoteMediaClient != null ? remoteMediaClient.getMediaInfo() : null;

        // A request is sent only when the receiver has no media or different media. If the content
        // ids match, the time, autoplay and speed passed in are not applied.
        if(loadedMediaInfo == null || !loadedMediaInfo.getContentId().equals(currentMediaInfo.getContentId())){
            if(remoteMediaClient != null) {
                // The id is recorded before load is called, so a call made before the result
                // arrives sees the pending request and its id together.
                pendingMediaId = currentMediaInfo.getContentId();

                pendingRequest = remoteMediaClient.load(currentMediaInfo, new MediaLoadOptions.Builder().setAutoplay(autoplay)
                        .setPlayPosition((long)(time * 1000.0))
                        .setPlaybackRate(playbackSpeed)
                        .setCustomData(createCustomData())
                        .build());

                // The result callback is the only place that clears the tracking fields for a
                // request that finishes normally.
                pendingRequest.setResultCallback(new com.google.android.gms.common.api.ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaClient.MediaChannelResult result) {
                        // The request is answered, whatever its status, so both fields are cleared
                        // and the next call loads again unless the session holds this media.
                        pendingMediaId = null;
                        pendingRequest = null;
                    }
                });
            }
            else
                logger.debug("remote mediaclient is null");
        }
    }

    /**
     * Sends the receiver configuration through the CastService and does nothing when none is
     * registered.
     */
    private void configureReceiver(){
        CastService castService = getCastService();
        if(castService == null)
            return;

        castService.sendReceiverConfig();
    }

    /**
     * Sends one "addSubtitle" remote call per queued track of the current source.
     */
    private void addPendingSubtitles() {
        // Tracks are sent in list order. A second source-loaded event sends the same tracks again.
        CastService castService = getCastService();
        if(castService == null)
            return;

        for (SubtitleTrack track : subtitleTracks)
            castService.sendRemoteCall("addSubtitle", track);
    }

    /**
     * Runs from onSessionStarted, onSessionResumed and setup, and is ignored unless the session is
     * connected. The receiver config is sent before the started event is dispatched.
     */
    private void handleCastStarted(com.google.android.gms.cast.framework.CastSession castSession) {
        if(!MediaUtils.isCastSessionConnected(castSession))
            return;

        configureReceiver();
        String castDeviceName = (castSession.getCastDevice() != null) ? castSession.getCastDevice().getFriendlyName() : null;

        getEventBus().dispatch(OnCastStartedListener.class, new CastStartedEvent(castDeviceName));
    }

    /**
     * Each getter below looks its service up in the registry on every call instead of caching it.
     */
    private EventBus getEventBus(){
        return serviceRegistry.getService(EventBus.class);
    }

    private LiveService getLiveService(){
        return serviceRegistry.getService(LiveService.class);
    }

    private PlaybackInfo getPlaybackInfo(){
        return serviceRegistry.getService(PlaybackInfo.class);
    }

    private AudioService getAudioService(){
        return serviceRegistry.getService(AudioService.class);
    }

    private VideoQualityService getVideoQualityService(){
        return serviceRegistry.getService(VideoQualityService.class);
    }

    private AudioQualityControl getAudioQualityControl(){
        return serviceRegistry.getService(AudioQualityControl.class);
    }

    private SubtitleService getSubtitleService() {
        return serviceRegistry.getService(SubtitleService.class);
    }

    private ConfigProvider getConfigProvider(){
        return serviceRegistry.getService(ConfigProvider.class);
    }

    /**
     * Used by the listener methods, by configureReceiver and by addPendingSubtitles. Each of those
     * callers returns early when the lookup gives null.
     */
    private CastService getCastService(){return serviceRegistry.getService(CastService.class);}

    private ThumbnailProvider getThumbnailProvider(){
        return serviceRegistry.getService(ThumbnailProvider.class);
    }
}
