/*
 * Local-player side of LiveService: turns commands into calls on the PlayerAdapter and turns the
 * core's callbacks into player events on the EventBus. activate registers bus listeners for source
 * load and unload, DVR window overruns and configuration updates. The core's player and video
 * listeners are attached only when a source loads and detached on unload or deactivate. Most
 * commands return early while no source is loaded. The playing, paused, stalled and ended flags
 * are written both by the commands and by handlePlayerState, which derives events from core state
 * changes and dispatches them together at the end of each call.
 */
package com.bitmovin.player.services.playback;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;
import com.bitmovin.player.api.event.data.MutedEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SeekEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.StallEndedEvent;
import com.bitmovin.player.api.event.data.StallStartedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.data.TimeShiftedEvent;
import com.bitmovin.player.api.event.data.UnmutedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.core.PlayerAdapter;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.error.ErrorService;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.events.PendingEventQueue;
import com.bitmovin.player.services.time.PlaybackInfo;
import com.bitmovin.player.util.MediaUtils;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

public class LocalPlaybackService extends BaseService implements LiveService {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(LocalPlaybackService.class);

    private PlayerAdapter playerCore;

    /**
     * onTimelineChanged sets one of these two and clears the other; a manifest of any other type
     * leaves both as they were. isLive reads only these.
     */
    private com.google.android.exoplayer2.source.hls.HlsManifest hlsManifest;
    private com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest;

    /**
     * A new instance is made on each activate; the same instance has to be handed to
     * removePlayerListener, so it is kept here.
     */
    private PlayerEventListener playerEventListener;

    private boolean stalled = false;
    private boolean playing = false;
    private boolean paused = false;
    private boolean ended = false;
    /**
     * The core playback state seen by the previous handlePlayerState call. It is reset to 0, so
     * the first state reported after a reset counts as a change.
     */
    private int lastPlayerState = 0;
    /**
     * Set when the DVR window is exceeded and cleared by a successful timeShift or seekToLive;
     * while set, the next play jumps to the live edge.
     */
    private boolean dvrWindowExceeded = false;
    private boolean muted = false;
    /**
     * Percentage from 0 to 100 that survives muting, so unmute can restore the level; the core
     * receives it as a fraction.
     */
    private int volume = 100;
    private boolean sourceLoaded = false;
    /**
     * Ensures one ReadyEvent per load, since resetState clears it on every load and unload.
     */
    private boolean readyReported = false;
    /**
     * Whether a PlayingEvent followed the last PlayEvent; play clears it so the next ready state
     * can report Playing.
     */
    private boolean playEventSent;

    public LocalPlaybackService(ServiceManager locator, PlayerAdapter playerCore) {
        super(LiveService.class, locator);

        this.playerCore = playerCore;
    }

    @Override
    public void activate() {
        super.activate();

        playerEventListener = new PlayerEventListener();

        getEventEmitter().addListener(dvrWindowListener);
        getEventEmitter().addListener(configurationListener);
        getEventEmitter().addListener(sourceUnloadedListener);
        getEventEmitter().addListener(sourceLoadedListener);

        resetState();
    }

    /**
     * Runs on source load and on configuration updates. It only mutes and starts playback, never
     * unmutes or pauses, and both calls return early before a source is loaded.
     */
    private void applyPlaybackConfiguration() {
        PlaybackConfiguration playbackConfiguration = getPlayerSettings().getPlayerConfiguration().getPlaybackConfiguration();
        if (playbackConfiguration.getMuted()) {
            mute();
        }
        if (playbackConfiguration.getAutoplayEnabled()) {
            play();
        }
    }

    /**
     * Leaves muted, volume, sourceLoaded, playEventSent and the manifests untouched.
     */
    private void resetState() {
        this.stalled = false;
        this.playing = false;
        this.paused = false;
        this.ended = false;
        this.lastPlayerState = 0;
        this.dvrWindowExceeded = false;
        this.readyReported = false;
    }

    @Override
    public void deactivate() {
        super.deactivate();

        getEventEmitter().removeListener(dvrWindowListener);
        getEventEmitter().removeListener(configurationListener);
        getEventEmitter().removeListener(sourceUnloadedListener);
        getEventEmitter().removeListener(sourceLoadedListener);

        // Unload already detaches these; detaching here also covers deactivation while a source is
        // still loaded.
        playerCore.removePlayerListener(playerEventListener);
        playerCore.removeVideoListener(videoSizeListener);
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPaused()
    {
        return paused;
    }

    @Override
    public boolean isPlaying()
    {
        return playing;
    }

    @Override
    public boolean isStalled() {
        return stalled;
    }

    @Override
    public boolean isLive()
    {
        // A DASH manifest decides by its dynamic flag. For HLS, playlist type 0 counts as live
        // until the playlist has an end tag, type 2 always counts as live, and any other type, or
        // no manifest at all, is not live.
        if (dashManifest != null) {
            return dashManifest.dynamic;
        }

        if (hlsManifest != null) {
            if (hlsManifest.mediaPlaylist.playlistType == 0) {
                return !hlsManifest.mediaPlaylist.hasEndTag;
            }

            if (hlsManifest.mediaPlaylist.playlistType == 2) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void mute() {
        if (!sourceLoaded) {
            return;
        }

        // The core is silenced but the volume field is kept, so unmute can restore the level.
        // MutedEvent is only sent on an actual change.
        if (!isMuted()) {
            muted = true;
            playerCore.setVolume(0);
            getEventEmitter().dispatch(OnMutedListener.class, new MutedEvent());
        }
    }

    @Override
    public void unmute() {
        if (!sourceLoaded) {
            return;
        }

        if (isMuted()) {
            muted = false;
            // For example a stored volume of 40 is sent as 0.4.
            playerCore.setVolume(volume / 100f);
            getEventEmitter().dispatch(OnUnmutedListener.class, new UnmutedEvent());
        }
    }

    @Override
    public void setVolume(int value) {
        if (!sourceLoaded) {
            return;
        }

        // Clamped into 0..100, so 150 becomes 100 and -5 becomes 0.
        value = Math.min(Math.max(value, 0), 100);

        // A positive value while muted is stored and then unmute applies it and sends
        // UnmutedEvent. Zero while muted falls to the next branch: volume becomes 0 and the
        // service stays muted.
        if (isMuted() && value > 0) {
            volume = value;
            unmute();
        } else if (value != getVolume()) {
            volume = value;
            playerCore.setVolume(volume / 100f);
        }
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public void play()
    {
        if (!sourceLoaded) {
            return;
        }

        // After the end of playback, play restarts from the beginning. ended is still true during
        // this seek, so no SeekEvent is sent for the restart.
        if (ended) {
            seek(0);
            ended = false;
        }

        playerCore.setPlayWhenReady(true);

        // PlayEvent is sent only when leaving the not-playing state. The time is read before any
        // jump to live, so the event carries the position before the jump, and the TimeShiftEvent
        // of that jump is dispatched ahead of it.
        if (!playing)
        {
            playing = true;
            paused = false;
            double time = getPlaybackInfo().getCurrentTime();

            if (dvrWindowExceeded) {
                seekToLive();
            }

            getEventEmitter().dispatch(OnPlayListener.class, new PlayEvent(time));
            playEventSent = false;
        }

        // If the core is already buffering, the stall is reported at once instead of waiting for
        // the next state change.
        if (playerCore.getPlaybackState() == Player.STATE_BUFFERING) {
            stalled = true;
            getEventEmitter().dispatch(OnStallStartedListener.class, new StallStartedEvent());
        }
    }

    @Override
    public void pause()
    {
        if (!sourceLoaded) {
            return;
        }

        playerCore.setPlayWhenReady(false);

        // A running stall is ended before the pause, so StallEnded always precedes Paused here.
        if (stalled) {
            stalled = false;
            getEventEmitter().dispatch(OnStallEndedListener.class, new StallEndedEvent());
        }

        if (!paused)
        {
            paused = true;
            playing = false;
            double time = getPlaybackInfo().getCurrentTime();
            getEventEmitter().dispatch(OnPausedListener.class, new PausedEvent(time));
        }
    }

    @Override
    public void seek(double time)
    {
        if (!sourceLoaded) {
            return;
        }

        // Seeking is ignored on live streams; timeShift moves within them instead.
        if (isLive()) {
            return;
        }

        // No SeekEvent while ended, which covers the restart seek from play.
        if (!ended) {
            double from = getPlaybackInfo().getCurrentTime();
            getEventEmitter().dispatch(OnSeekListener.class, new SeekEvent(from, time));
        }

        // Seconds are rounded to milliseconds, for example 12.3456 becomes 12346.
        playerCore.seekTo(Math.round(time * 1000));
    }

    @Override
    public void timeShift(double targetTime)
    {
        if (!sourceLoaded) {
            return;
        }

        if (!isLive()) {
            return;
        }

        // A positive target is wall-clock seconds since 1970 and is turned into an offset from
        // now, capped at 0, so a time 10 s in the future becomes 0. The offset is then raised to
        // at least windowStart.
        double windowStart = getPlaybackInfo().getMaxTimeShift();
        if (targetTime > 0) { // live mode, use seconds relative to 1970
            targetTime -= System.currentTimeMillis() / 1000.0;
            if (targetTime > 0) {
                targetTime = 0;
            }
        }

        if (targetTime < windowStart) {
            targetTime = windowStart;
        }

        Timeline timeline = playerCore.getCurrentTimeline();
        // The offset is added to the first window's duration: with a 120 s window, -30 seeks to 90
        // s, i.e. 90000 ms. Without a window nothing happens and the DVR flag stays set.
        if (timeline.getWindowCount() > 0) {

            Timeline.Window window = new Timeline.Window();

            timeline.getWindow(0, window);
            double absoluteTime = window.getDurationMs() / 1000.0;

            absoluteTime += targetTime;

            double from = getPlaybackInfo().getCurrentTime();
            getEventEmitter().dispatch(
                    OnTimeShiftListener.class,
                    new TimeShiftEvent(from, absoluteTime)
            );

            // Truncated to milliseconds, unlike seek, which rounds.
            playerCore.seekTo((long) (absoluteTime * 1000));

            dvrWindowExceeded = false;
        }
    }

    @Override
    public void setPlaybackSpeed(float speed)
    {
        if (!sourceLoaded) {
            return;
        }

        if (speed <= 0) {
            return;
        }

        // Only the speed changes; the current pitch is carried over.
        PlaybackParameters params = playerCore.getPlaybackParameters();
        playerCore.setPlaybackParameters(new PlaybackParameters(speed, params.pitch));
    }

    @Override
    public float getPlaybackSpeed()
    {
        // Read from the core, so it is answered even while no source is loaded.
        return playerCore.getPlaybackParameters().speed;
    }

    @Override
    public double getVideoBufferLength()
    {
        return positionToSeconds(playerCore.getVideoBufferedPosition());
    }

    @Override
    public double getAudioBufferLength()
    {
        return positionToSeconds(playerCore.getAudioBufferedPosition());
    }

    @Override
    public boolean isSeekable() {
        Timeline timeline = playerCore.getCurrentTimeline();
        if (timeline.getWindowCount() == 0) {
            return false;
        }
        // Taken from the first window's flag, independent of isLive, which is what seek checks.
        return timeline.getWindow(0, new Timeline.Window()).isSeekable;
    }

    /**
     * Turns an absolute buffered position into seconds ahead of the current time: 15 s buffered at
     * 10 s gives 5. Long.MIN_VALUE is taken as buffered to the end, so the duration is used
     * instead.
     */
    private double positionToSeconds(long position) {
        if (!sourceLoaded) {
            return 0;
        }

        PlaybackInfo playbackInfo = getPlaybackInfo();
        if (playbackInfo == null) {
            return 0;
        }
        double absoluteTime = (position == Long.MIN_VALUE)
                ? playbackInfo.getDuration()
                : MediaUtils.microsToSeconds(position);
        return absoluteTime - playbackInfo.getCurrentTime(); // relative to the current time
    }

    /*---------------------------------------------------------
   |   Event Listeners
   --------------------------------------------------------*/

    private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            // Other configuration types do not touch playback.
            if (event.getConfiguration() instanceof PlayerConfiguration || event.getConfiguration() instanceof PlaybackConfiguration) {
                applyPlaybackConfiguration();
            }
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            // Cleared first so commands stop reaching the core before its listeners are detached.
            sourceLoaded = false;
            playerCore.removePlayerListener(playerEventListener);
            playerCore.removeVideoListener(videoSizeListener);
            resetState();
        }
    };

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            // Set before applyPlaybackConfiguration, whose mute and play would otherwise return
            // early. Listeners are attached before the current core state is read, and that state
            // is fed through handlePlayerState so a state reached before loading still produces
            // its events.
            sourceLoaded = true;
            resetState();
            playerCore.addPlayerListener(playerEventListener);
            playerCore.addVideoListener(videoSizeListener);
            handlePlayerState(playerCore.getPlayWhenReady(), playerCore.getPlaybackState());
            applyPlaybackConfiguration();
        }
    };

    private VideoListener videoSizeListener = new VideoListener() {

        @Override
        public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelRatio) {
            // Width times pixel ratio over height: 1440 by 1080 at ratio 1 gives about 1.333. A
            // height of 0 gives 1 instead of dividing by zero.
            float displayRatio = (height == 0) ? 1 : (width * pixelRatio) / height;
            getEventEmitter().dispatch(
                    OnVideoSizeChangedListener.class,
                    new VideoSizeChangedEvent(width, height, displayRatio)
            );
        }

        @Override
        public void onRenderedFirstFrame() {
            getEventEmitter().dispatch(OnRenderFirstFrameListener.class, new RenderFirstFrameEvent());
        }
    };

    private OnDvrWindowExceededListener dvrWindowListener = new OnDvrWindowExceededListener() {
        @Override
        public void onDvrWindowExceeded(DvrWindowExceededEvent event) {
            // While playing, the jump to live happens at once; otherwise it waits for the next
            // play.
            dvrWindowExceeded = true;

            if (playing) {
                seekToLive();
            }
        }
    };

    private final class PlayerEventListener implements Player.EventListener {

        @Override
        public void onSeekProcessed() {
            // seek does nothing on live streams, so a seek processed while live comes from
            // timeShift and is reported as TimeShifted.
            if (isLive()) {
                getEventEmitter().dispatch(OnTimeShiftedListener.class, new TimeShiftedEvent());
            } else {
                getEventEmitter().dispatch(OnSeekedListener.class, new SeekedEvent());
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            handlePlayerState(playWhenReady, state);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            if (manifest instanceof com.google.android.exoplayer2.source.dash.manifest.DashManifest) {
                hlsManifest = null;
                dashManifest = (com.google.android.exoplayer2.source.dash.manifest.DashManifest) manifest;
            } else if (manifest instanceof com.google.android.exoplayer2.source.hls.HlsManifest) {
                dashManifest = null;
                hlsManifest = (com.google.android.exoplayer2.source.hls.HlsManifest) manifest;
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
            if (getErrorService() == null) {
                return;
            }

            // Only source errors are reported, as code 1020; every other error type is dropped
            // here.
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    getErrorService().emitError(1020);
                    break;
                default:
                    // nothing to do
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }
    }



    private void seekToLive() {
        // The flag is cleared first; an offset of 0 seeks to the end of the first window.
        dvrWindowExceeded = false;
        timeShift(0);
    }

    private void handlePlayerState(boolean playWhenReady, int playbackState) {
        // Events are collected and only flushed after every field, including lastPlayerState, has
        // been updated, so listeners that call back into this service see the new state.
        PendingEventQueue pendingEventQueue = new PendingEventQueue(getEventEmitter());
        // A stall ends when the core leaves buffering while playWhenReady is set and a stall had
        // been reported.
        if (lastPlayerState == Player.STATE_BUFFERING && playbackState != lastPlayerState
                && playWhenReady && stalled) {
            stalled = false;
            pendingEventQueue.enqueue(OnStallEndedListener.class, new StallEndedEvent());
        }

        switch (playbackState)
        {
            case Player.STATE_BUFFERING:
                // Buffering counts as a stall only while playback is wanted.
                if (playWhenReady) {
                    stalled = true;
                    pendingEventQueue.enqueue(OnStallStartedListener.class, new StallStartedEvent());
                }
                break;
            case Player.STATE_READY:
                boolean wasPlaying = playing;
                boolean wasPaused = paused;
                // In the ready state the flags mirror playWhenReady.
                playing = playWhenReady;
                paused = !playing;

                if (!readyReported) {
                    readyReported = true;
                    pendingEventQueue.enqueue(OnReadyListener.class, new ReadyEvent());
                }

                // Core-driven start, such as autoplay: Play and Playing are both sent. A change to
                // paused sends Paused only if it was playing before, so a first ready state
                // without playWhenReady is silent.
                if (playing != wasPlaying && playing) {
                    double time = getPlaybackInfo().getCurrentTime();
                    pendingEventQueue.enqueue(OnPlayListener.class, new PlayEvent(time));
                    pendingEventQueue.enqueue(OnPlayingListener.class, new PlayingEvent(time));
                    playEventSent = true;
                } else if (paused != wasPaused && paused && wasPlaying) {
                    double time = getPlaybackInfo().getCurrentTime();
                    pendingEventQueue.enqueue(OnPausedListener.class, new PausedEvent(time));
                }

                // Follows a play call: play already set playing and sent Play, so when the core
                // then reaches ready, for example from buffering, only Playing is still owed.
                if (lastPlayerState != playbackState && playing && wasPlaying && !playEventSent) {
                    double time = getPlaybackInfo().getCurrentTime();
                    pendingEventQueue.enqueue(OnPlayingListener.class, new PlayingEvent(time));
                    playEventSent = true;
                }

                break;
            case Player.STATE_ENDED:
                playing = false;
                paused = false;
                // Makes the next play restart from 0.
                ended = true;
                pendingEventQueue.enqueue(OnPlaybackFinishedListener.class, new PlaybackFinishedEvent());
                break;
        }

        lastPlayerState = playbackState;
        pendingEventQueue.flushPending();
    }


    /*---------------------------------------------------------
   |   Helper
   --------------------------------------------------------*/

    private EventBus getEventEmitter() {
        return locator.getService(EventBus.class);
    }

    private PlaybackInfo getPlaybackInfo() {
        return locator.getService(PlaybackInfo.class);
    }

    private ErrorService getErrorService() {
        return locator.getService(ErrorService.class);
    }

    private ConfigProvider getPlayerSettings() {
        return locator.getService(ConfigProvider.class);
    }
}
