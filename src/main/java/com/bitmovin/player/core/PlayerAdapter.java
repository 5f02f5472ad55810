/*
 * Wraps one ExoPlayer SimpleExoPlayer that can be torn down and rebuilt, while caller listeners
 * and settings survive each rebuild. Each kind of callback reaches one forwarding listener,
 * registered on the player, the media source or the DRM manager, which passes the event on to a
 * copy-on-write set of caller listeners. Volume, play-when-ready, playback parameters and video
 * output are cached in fields, pushed to the current player if one exists, and reapplied by
 * initPlayer to each new player. A player exists only after setDrmSessionManager; until then, and
 * after release, getters return fixed fallbacks, setters only update the cache, and seekTo and
 * prepare do nothing. release() detaches and frees the player, then empties the listener sets and
 * nulls the forwarders, after which listener add and remove calls are ignored.
 */
package com.bitmovin.player.core;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.player.dash.CompositeLoaderFactory;
import com.bitmovin.player.dash.TrackTypeCompositeLoader;
import com.bitmovin.player.text.TextRendererFactory;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Class to abstract ExoPlayer related functions
 */

public class PlayerAdapter {
    /**
     * Only used to build the renderers factory each time a player is created.
     */
    private Context context;

    /**
     * Caller-registered listeners, one set per callback type. They are created once in the
     * constructor and are not tied to any player instance, so registrations carry over when
     * setDrmSessionManager swaps players. Each is a CopyOnWriteArraySet, so a listener added twice
     * is stored once, and a listener may add or remove listeners during a callback without
     * breaking the loop that is running, which walks a snapshot.
     */
    private Set<Player.EventListener> playerListeners;
    private Set<AnalyticsListener> analyticsListeners;
    private Set<TextOutput> cueListeners;
    private Set<MetadataOutput> metadataListeners;
    private Set<VideoListener> videoListeners;
    private Set<MediaSourceEventListener> mediaSourceListeners;
    private Set<DefaultDrmSessionEventListener> drmEventListeners;
    /**
     * Optional. While null, getVideoBufferedPosition and getAudioBufferedPosition fall back to
     * getBufferedPosition.
     */
    private CompositeLoaderFactory compositeLoaderFactory;

    /**
     * Registered on every player in initPlayer and passes each cue list unchanged to all
     * cueListeners. If one listener throws, the exception leaves the loop, so listeners later in
     * the iteration order do not get that event.
     */
    private TextOutput cueListener = new TextOutput() {
        @Override
        public void onCues(List<com.google.android.exoplayer2.text.Cue> list) {
            for (TextOutput listener : cueListeners) {
                listener.onCues(list);
            }
        }
    };

    /**
     * Registered on the player in initPlayer; both callbacks only relay to videoListeners with the
     * same arguments and add no state of their own.
     */
    private VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            for (VideoListener listener : videoListeners) {
                listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (VideoListener listener : videoListeners) {
                listener.onRenderedFirstFrame();
            }
        }
    };

    /**
     * The single analytics listener attached to every player. Each override calls the same method
     * on every registered AnalyticsListener with the arguments it received, in the set's iteration
     * order, which for a CopyOnWriteArraySet is insertion order.
     */
    private AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
            }
        }

        @Override
        public void onTimelineChanged(EventTime eventTime, int reason) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onTimelineChanged(eventTime, reason);
            }
        }

        @Override
        public void onPositionDiscontinuity(EventTime eventTime, int reason) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onPositionDiscontinuity(eventTime, reason);
            }
        }

        @Override
        public void onSeekStarted(EventTime eventTime) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onSeekStarted(eventTime);
            }
        }

        @Override
        public void onSeekProcessed(EventTime eventTime) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onSeekProcessed(eventTime);
            }
        }

        @Override
        public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters parameters) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onPlaybackParametersChanged(eventTime, parameters);
            }
        }

        @Override
        public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onRepeatModeChanged(eventTime, repeatMode);
            }
        }

        @Override
        public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onShuffleModeChanged(eventTime, shuffleModeEnabled);
            }
        }

        @Override
        public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onLoadingChanged(eventTime, isLoading);
            }
        }

        // Errors are relayed, not handled; the adapter neither releases nor rebuilds the player
        // here.
        @Override
        public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onPlayerError(eventTime, error);
            }
        }

        @Override
        public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onTracksChanged(eventTime, trackGroups, trackSelections);
            }
        }

        @Override
        public void onLoadStarted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
            }
        }

        @Override
        public void onLoadCompleted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
            }
        }

        @Override
        public void onLoadCanceled(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData);
            }
        }

        @Override
        public void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
            }
        }

        @Override
        public void onDownstreamFormatChanged(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDownstreamFormatChanged(eventTime, mediaLoadData);
            }
        }

        @Override
        public void onUpstreamDiscarded(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onUpstreamDiscarded(eventTime, mediaLoadData);
            }
        }

        @Override
        public void onMediaPeriodCreated(EventTime eventTime) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onMediaPeriodCreated(eventTime);
            }
        }

        @Override
        public void onMediaPeriodReleased(EventTime eventTime) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onMediaPeriodReleased(eventTime);
            }
        }

        @Override
        public void onReadingStarted(EventTime eventTime) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onReadingStarted(eventTime);
            }
        }

        // Bandwidth figures pass through unchanged; no unit conversion happens in this adapter.
        @Override
        public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
            }
        }

        @Override
        public void onViewportSizeChange(EventTime eventTime, int width, int height) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onViewportSizeChange(eventTime, width, height);
            }
        }

        @Override
        public void onNetworkTypeChanged(EventTime eventTime, NetworkInfo networkInfo) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onNetworkTypeChanged(eventTime, networkInfo);
            }
        }

        @Override
        public void onMetadata(EventTime eventTime, com.google.android.exoplayer2.metadata.Metadata metadata) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onMetadata(eventTime, metadata);
            }
        }

        @Override
        public void onDecoderEnabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDecoderEnabled(eventTime, trackType, decoderCounters);
            }
        }

        @Override
        public void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDecoderInitialized(eventTime, trackType, decoderName, initializationDurationMs);
            }
        }

        @Override
        public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDecoderInputFormatChanged(eventTime, trackType, format);
            }
        }

        @Override
        public void onDecoderDisabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDecoderDisabled(eventTime, trackType, decoderCounters);
            }
        }

        @Override
        public void onAudioSessionId(EventTime eventTime, int audioSessionId) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onAudioSessionId(eventTime, audioSessionId);
            }
        }

        @Override
        public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
            }
        }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
            }
        }

        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onRenderedFirstFrame(eventTime, surface);
            }
        }

        // The DRM callbacks here come through the player's analytics path, separate from
        // drmEventListener, which the DRM session manager calls directly.
        @Override
        public void onDrmKeysLoaded(EventTime eventTime) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDrmKeysLoaded(eventTime);
            }
        }

        @Override
        public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDrmSessionManagerError(eventTime, error);
            }
        }

        @Override
        public void onDrmKeysRestored(EventTime eventTime) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDrmKeysRestored(eventTime);
            }
        }

        @Override
        public void onDrmKeysRemoved(EventTime eventTime) {
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDrmKeysRemoved(eventTime);
            }
        }
    };

    /**
     * Registered on the player in initPlayer and detached in releasePlayer, like the other
     * player-bound forwarders.
     */
    private MetadataOutput metadataListener = new MetadataOutput() {
        @Override
        public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
            for (MetadataOutput listener : metadataListeners) {
                listener.onMetadata(metadata);
            }
        }
    };

    /**
     * Player.EventListener forwarder added with player.addListener. onSeekProcessed and the other
     * callbacks pass each event on with no filtering or reordering.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            for (Player.EventListener listener : playerListeners) {
                listener.onTimelineChanged(timeline, manifest, reason);
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            for (Player.EventListener listener : playerListeners) {
                listener.onTracksChanged(trackGroups, trackSelections);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            for (Player.EventListener listener : playerListeners) {
                listener.onLoadingChanged(isLoading);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            for (Player.EventListener listener : playerListeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            for (Player.EventListener listener : playerListeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            for (Player.EventListener listener : playerListeners) {
                listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            for (Player.EventListener listener : playerListeners) {
                listener.onPlayerError(error);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            for (Player.EventListener listener : playerListeners) {
                listener.onPositionDiscontinuity(reason);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
            for (Player.EventListener listener : playerListeners) {
                listener.onPlaybackParametersChanged(parameters);
            }
        }

        @Override
        public void onSeekProcessed() {
            for (Player.EventListener listener : playerListeners) {
                listener.onSeekProcessed();
            }
        }
    };

    /**
     * Unlike the player-bound forwarders, this one is attached to each MediaSource in prepare,
     * with callbacks posted through mainHandler, and is never registered on the player itself.
     */
    private MediaSourceEventListener mediaSourceListener = new MediaSourceEventListener() {
        @Override
        public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onMediaPeriodCreated(windowIndex, mediaPeriodId);
            }
        }

        @Override
        public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onMediaPeriodReleased(windowIndex, mediaPeriodId);
            }
        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
            }
        }

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
            }
        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
            }
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
            }
        }

        @Override
        public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onReadingStarted(windowIndex, mediaPeriodId);
            }
        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
            }
        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            for (MediaSourceEventListener listener : mediaSourceListeners) {
                listener.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData);
            }
        }
    };

    /**
     * Attached to the DRM session manager in initPlayer, not to the player. clearListeners empties
     * drmEventListeners but leaves this field set, and isReleased does not look at it.
     */
    private DefaultDrmSessionEventListener drmEventListener = new DefaultDrmSessionEventListener() {
        @Override
        public void onDrmKeysLoaded() {
            for (DefaultDrmSessionEventListener listener : drmEventListeners) {
                listener.onDrmKeysLoaded();
            }
        }

        @Override
        public void onDrmSessionManagerError(Exception error) {
            for (DefaultDrmSessionEventListener listener : drmEventListeners) {
                listener.onDrmSessionManagerError(error);
            }
        }

        @Override
        public void onDrmKeysRestored() {
            for (DefaultDrmSessionEventListener listener : drmEventListeners) {
                listener.onDrmKeysRestored();
            }
        }

        @Override
        public void onDrmKeysRemoved() {
            for (DefaultDrmSessionEventListener listener : drmEventListeners) {
                listener.onDrmKeysRemoved();
            }
        }
    };

    /**
     * Null before the first setDrmSessionManager and after release; every public method checks it
     * before use.
     */
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    /**
     * trackSelector and loadControl come from the constructor and are handed unchanged to every
     * player that initPlayer builds.
     */
    private com.google.android.exoplayer2.LoadControl loadControl;
    /**
     * Cached settings. Setters write them even without a player, and initPlayer applies them to
     * each new player, so they survive a DRM change.
     */
    private PlaybackParameters playbackParameters;
    private float volume;
    private boolean playWhenReady;
    /**
     * At most one of surface and surfaceHolder is non-null at a time, because each setter clears
     * the other.
     */
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private com.google.android.exoplayer2.drm.DefaultDrmSessionManager<com.google.android.exoplayer2.drm.FrameworkMediaCrypto> drmSessionManager;
    private RenderersFactory renderersFactory;
    /**
     * Bound to the main looper, so DRM and media-source callbacks are delivered on the main thread
     * whatever thread registers them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds no player. Defaults are full volume, DEFAULT parameters and play-when-ready false
     * until a caller changes them.
     */
    public PlayerAdapter(Context context, TrackSelector trackSelector, com.google.android.exoplayer2.LoadControl loadControl) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.context = context;
        playbackParameters = PlaybackParameters.DEFAULT;
        volume = 1.0f;
        playWhenReady = false;

        // The sets must exist before any add/remove call, because those methods dereference them
        // directly once isReleased() is false.
        initListenerSets();
    }

    /**
     * Called only from the constructor; clearListeners later empties these sets but never replaces
     * them.
     */
    private void initListenerSets() {
        analyticsListeners = new CopyOnWriteArraySet<>();
        cueListeners = new CopyOnWriteArraySet<>();
        videoListeners = new CopyOnWriteArraySet<>();
        metadataListeners = new CopyOnWriteArraySet<>();
        mediaSourceListeners = new CopyOnWriteArraySet<>();
        playerListeners = new CopyOnWriteArraySet<>();
        drmEventListeners = new CopyOnWriteArraySet<>();
    }

    private void initPlayer() {
        // A null DRM manager is allowed; the listener hookup is then skipped and null goes to the
        // factory.
        if (drmSessionManager != null) {
            drmSessionManager.addListener(mainHandler, drmEventListener);
        }

        // A fresh renderers factory for every player; releasePlayer drops the reference.
        renderersFactory = new TextRendererFactory(context);

        // Built with the cached selector and load control plus the current DRM manager, so
        // changing DRM needs a whole new player.
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl, drmSessionManager);

        // The forwarders are attached before any settings are applied, so callbacks caused by the
        // next steps already reach caller listeners.
        player.addAnalyticsListener(analyticsListener);
        player.addTextOutput(cueListener);
        player.addVideoListener(videoListener);
        player.addMetadataOutput(metadataListener);
        player.addListener(playerListener);

        // The surface takes precedence; the holder is used only when no surface is cached. With
        // neither set, no video output is attached.
        if (surface != null)  {
            player.setVideoSurface(surface);
        } else if (surfaceHolder != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }

        // Reapplies the cached settings so a rebuilt player matches the old one's speed, volume
        // and play state, e.g. volume 0.5 stays 0.5 across a DRM change.
        player.setPlaybackParameters(playbackParameters);
        player.setVolume(volume);
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * The only path that creates a player. Each call releases any existing player and builds a new
     * one, even with the same manager. The new player has no media, so prepare must be called
     * again after it.
     */
    public void setDrmSessionManager(com.google.android.exoplayer2.drm.DefaultDrmSessionManager<com.google.android.exoplayer2.drm.FrameworkMediaCrypto> drmSessionManager) {
        this.drmSessionManager = drmSessionManager;
        // Release must come first, or the old player would still be running, with the forwarders
        // attached, when initPlayer replaces the player field.
        releasePlayer();
        initPlayer();
    }

    /**
     * Detaches the forwarding listeners before release(), so the old instance no longer holds references
     * to them. The cached settings are left untouched for the next initPlayer.
     */
    private void releasePlayer() {
        // Does nothing to the player when none exists, so it is fine to call before the first init
        // or twice in a row.
        if (player != null) {
            player.removeAnalyticsListener(analyticsListener);
            player.removeMetadataOutput(metadataListener);
            player.removeTextOutput(cueListener);
            player.removeVideoListener(videoListener);
            player.removeListener(playerListener);
            // release() frees the player's resources; the field is then nulled so every public
            // method sees no player.
            player.release();
            player = null;
        }

        // The factory is dropped even when there was no player, and initPlayer creates a new one
        // for the next player.
        renderersFactory = null;
    }

    /**
     * The null checks let this run in any state; it empties the caller sets and then nulls the
     * forwarders that isReleased() checks.
     */
    private void clearListeners() {
        if (analyticsListeners != null) analyticsListeners.clear();
        if (cueListeners != null) cueListeners.clear();
        if (videoListeners != null) videoListeners.clear();
        if (metadataListeners != null) metadataListeners.clear();
        if (mediaSourceListeners != null) mediaSourceListeners.clear();
        if (playerListeners != null) playerListeners.clear();
        if (drmEventListeners != null) drmEventListeners.clear();

        // Nulling these marks the adapter released for every add/remove listener method;
        // drmEventListener is not among them.
        analyticsListener = null;
        cueListener = null;
        videoListener = null;
        metadataListener = null;
        mediaSourceListener = null;
        playerListener = null;
    }

    // clearListeners() nulls the forwarding listeners, so a missing one means this adapter was released
    private boolean isReleased() {
        return analyticsListener == null
                || cueListener == null
                || videoListener == null
                || metadataListener == null
                || mediaSourceListener == null
                || playerListener == null;
    }

    /**
     * releasePlayer must run first. It passes the forwarding listener fields to the player's remove methods, and
     * clearListeners sets those fields to null.
     */
    public void release() {
        // releasePlayer reads the forwarder fields, so they must still be set when it runs.
        releasePlayer();
        clearListeners();
    }

    public void prepare(MediaSource mediaSource) {
        // Without a player the media source is not touched, and no listener is attached to it.
        if (player == null) return;

        // Each prepared source gets the forwarder via mainHandler before prepare, so its load
        // events from the start reach mediaSourceListeners.
        mediaSource.addEventListener(mainHandler, mediaSourceListener);
        player.prepare(mediaSource);
    }

    /**
     * Caches play-when-ready as false so a rebuilt player will not start playing. It calls stop()
     * on the current player, not setPlayWhenReady(false).
     */
    public void pause() {
        playWhenReady = false;

        if (player != null) {
            player.stop();
        }
    }

    public void seekTo(long timeMs) {
        // Without a player the seek is dropped, not cached for a later player.
        if (player != null) {
            player.seekTo(timeMs);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Cached first so the value also reaches any player built later by initPlayer.
        this.playWhenReady = playWhenReady;

        if (this.player != null) {
            this.player.setPlayWhenReady(playWhenReady);
        }
    }

    public void setVolume(float v) {
        // Clamped to the range 0.0 to 1.0 before caching: 1.5 becomes 1.0 and -0.2 becomes 0.0.
        // The clamped value is both stored and applied.
        volume = Math.min(1.0f, Math.max(0.0f, v));

        if (player != null) {
            player.setVolume(volume);
        }
    }

    public int getPlaybackState() {
        // Without a player returns -1, which matches none of ExoPlayer's Player.STATE_* constants.
        return player != null ? player.getPlaybackState() : -1;
    }

    public Timeline getCurrentTimeline() {
        // Timeline.EMPTY stands for no content when no player exists, so callers need not check
        // for null.
        return player != null ? player.getCurrentTimeline() : Timeline.EMPTY;
    }

    public long getDuration() {
        // C.TIME_UNSET marks an unknown duration when no player exists, the same marker ExoPlayer
        // uses.
        return player != null ? player.getDuration() : C.TIME_UNSET;
    }

    public long getCurrentPosition() {
        // Without a player the position and window index are both 0.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getCurrentWindowIndex() {
        return player != null ? player.getCurrentWindowIndex() : 0;
    }

    public int getRendererType(int index) {
        // Without a player the type is -1 and the count is 0, so a loop from 0 to
        // getRendererCount() does not run.
        return player != null ? player.getRendererType(index) : -1;
    }

    public int getRendererCount() {
        return player != null ? player.getRendererCount() : 0;
    }

    public long getBufferedPosition() {
        // ExoPlayer reports milliseconds, and multiplying by 1000 gives microseconds: 2500 ms
        // becomes 2,500,000. Without a player it falls back to getCurrentPosition(), which is 0,
        // so the result is 0.
        return player != null ? 1000 * player.getBufferedPosition() : 1000 * getCurrentPosition();
    }

    public long getVideoBufferedPosition() {
        // Without a factory the overall buffered position is returned, already scaled to
        // microseconds by getBufferedPosition.
        if (compositeLoaderFactory == null) return getBufferedPosition();

        // The factory can exist before it has a loader, so a null loader falls back to the overall
        // buffered position as well.
        TrackTypeCompositeLoader loader = compositeLoaderFactory.getCompositeLoader();
        return loader != null ? loader.getVideoBufferedPositionUs() : getBufferedPosition();
    }

    /**
     * Same fallback rules as getVideoBufferedPosition.
     */
    public long getAudioBufferedPosition() {
        if (compositeLoaderFactory == null) return getBufferedPosition();

        TrackTypeCompositeLoader loader = compositeLoaderFactory.getCompositeLoader();
        return loader != null ? loader.getAudioBufferedPositionUs() : getBufferedPosition();
    }

    public boolean getPlayWhenReady() {
        // Reads the live player; without one it returns false even if play-when-ready was cached
        // as true.
        return player != null && player.getPlayWhenReady();
    }

    /**
     * Without a player, returns the cached value, which is PlaybackParameters.DEFAULT until setPlaybackParameters is
     * called.
     */
    public PlaybackParameters getPlaybackParameters() {
        return player != null ? player.getPlaybackParameters() : playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        // The parameters are cached as given, without any check or copy, and pushed to the current
        // player if present.
        this.playbackParameters = parameters;

        if (this.player != null) {
            player.setPlaybackParameters(this.playbackParameters);
        }
    }

    public void addPlayerListener(Player.EventListener listener) {
        // The same guard is used by every add and remove method: after release() the call is
        // ignored, and a null listener is ignored at any time. Adding the same listener twice
        // leaves one entry.
        if (isReleased() || listener == null) return;

        playerListeners.add(listener);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removePlayerListener(Player.EventListener listener) {
        if (isReleased() || listener == null) return;

        playerListeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) return;

        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) return;

        analyticsListeners.remove(listener);
    }

    public void addCueListener(TextOutput listener) {
        if (isReleased() || listener == null) return;

        cueListeners.add(listener);
    }

    public void removeCueListener(TextOutput listener) {
        if (isReleased() || listener == null) return;

        cueListeners.remove(listener);
    }

    public void addMetadataListener(MetadataOutput listener) {
        if (isReleased() || listener == null) return;

        metadataListeners.add(listener);
    }

    public void removeMetadataListener(MetadataOutput listener) {
        if (isReleased() || listener == null) return;

        metadataListeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        if (isReleased() || listener == null) return;

        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        if (isReleased() || listener == null) return;

        videoListeners.remove(listener);
    }

    public void addMediaSourceListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) return;

        mediaSourceListeners.add(listener);
    }

    public void removeMediaSourceListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) return;

        mediaSourceListeners.remove(listener);
    }

    public void addDrmEventListener(DefaultDrmSessionEventListener listener) {
        if (isReleased() || listener == null) return;

        drmEventListeners.add(listener);
    }

    public void removeDrmEventListener(DefaultDrmSessionEventListener listener) {
        if (isReleased() || listener == null) return;

        drmEventListeners.remove(listener);
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        // Clearing the cached surface makes initPlayer use this holder on the next rebuild.
        this.surface = null;

        if (player != null) {
            player.setVideoSurfaceHolder(this.surfaceHolder);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // Clearing the cached holder makes initPlayer use this surface on the next rebuild;
        // passing null leaves neither one cached.
        this.surfaceHolder = null;

        if (player != null) {
            player.setVideoSurface(this.surface);
        }
    }

    /**
     * May be set or replaced at any time. It is read again on every getVideoBufferedPosition and
     * getAudioBufferedPosition call.
     */
    public void setCompositeLoaderFactory(CompositeLoaderFactory factory) {
        // No player rebuild is needed because the factory is only read on demand.
        this.compositeLoaderFactory = factory;
    }
}
