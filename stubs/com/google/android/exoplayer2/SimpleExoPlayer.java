// Stand-in for ExoPlayer's SimpleExoPlayer, not the real library: decodes and draws nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps playWhenReady, the state (idle, buffering, ready, ended), the playback parameters and a position
 * that advances with SystemClock while playing. A prepared source is loaded on a worker thread; its
 * timeline and tracks then go through the track selector and to every listener, on the main looper.
 */
public class SimpleExoPlayer implements Player {
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Renderer[] renderers;
    private final int[] rendererTypes;
    private final com.google.android.exoplayer2.trackselection.TrackSelector trackSelector;
    private final DefaultDrmSessionManager<?> drmSessionManager;
    private final Set<com.google.android.exoplayer2.analytics.AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();
    private final Set<TextOutput> textOutputs = new CopyOnWriteArraySet<>();
    private final Set<com.google.android.exoplayer2.video.VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final Set<com.google.android.exoplayer2.metadata.MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    private final Set<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable tick = this::tick;

    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private float volume = 1f;
    private Object surface;
    private MediaSource source;
    private MediaSource.Content content;
    private Timeline timeline = Timeline.EMPTY;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray selections = new TrackSelectionArray();
    private Format[] rendererFormats;
    private long basePositionMs;
    private long baseRealtimeMs;
    private long metadataPositionMs;
    private boolean released;

    SimpleExoPlayer(RenderersFactory renderersFactory, com.google.android.exoplayer2.trackselection.TrackSelector trackSelector, DefaultDrmSessionManager<?> drmSessionManager) {
        this.renderers = renderersFactory.createRenderers(cues -> {
            for (TextOutput output : textOutputs) {
                output.onCues(cues);
            }
        }, Looper.getMainLooper());
        this.rendererTypes = new int[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            rendererTypes[i] = DefaultRenderersFactory.trackTypeOf(renderers[i]);
        }
        this.rendererFormats = new Format[renderers.length];
        this.trackSelector = trackSelector;
        this.drmSessionManager = drmSessionManager;
        trackSelector.init(() -> handler.post(this::selectTracks));
    }

    public void addAnalyticsListener(com.google.android.exoplayer2.analytics.AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(com.google.android.exoplayer2.analytics.AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }

    public void addVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addMetadataOutput(com.google.android.exoplayer2.metadata.MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void removeMetadataOutput(com.google.android.exoplayer2.metadata.MetadataOutput output) {
        metadataOutputs.remove(output);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        reportVideo();
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surface = surfaceHolder;
        reportVideo();
    }

    /** Sets the playback parameters (speed and pitch). */
    public void setPlaybackParameters(PlaybackParameters parameters) {
        PlaybackParameters value = parameters != null ? parameters : PlaybackParameters.DEFAULT;
        if (value.equals(this.parameters)) {
            return;
        }
        rebase();
        this.parameters = value;
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(value);
        }
        for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : analyticsListeners) {
            listener.onPlaybackParametersChanged(eventTime(), value);
        }
    }

    /** Sets the volume, 0 to 1. */
    public void setVolume(float volume) {
        // The volume is only stored here and reaches no renderer, whereas ExoPlayer passes it on
        // to its audio renderers.
        this.volume = volume;
    }

    /** Sets playWhenReady. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebase();
        this.playWhenReady = playWhenReady;
        reportState();
        scheduleTick();
    }

    /** Releases the player: nothing is reported any more. */
    public void release() {
        // Only the tick, the source and the state are reset here, while ExoPlayer's release also
        // releases its renderers and its media source.
        released = true;
        handler.removeCallbacks(tick);
        source = null;
        state = STATE_IDLE;
    }

    /** Prepares the player with a source: its manifest is loaded on a worker thread. */
    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        content = null;
        basePositionMs = 0;
        setState(STATE_BUFFERING);
        MediaSource loading = mediaSource;
        Thread loader = new Thread(() -> {
            try {
                MediaSource.Content loaded = loading.load();
                acquireDrmSession(loaded);
                handler.post(() -> onLoaded(loading, loaded));
            } catch (IOException | RuntimeException e) {
                handler.post(() -> onLoadError(loading, e));
            }
        }, "stand-in media source loader");
        loader.setDaemon(true);
        loader.start();
    }

    /** Stops playback: the player becomes idle. */
    public void stop() {
        rebase();
        handler.removeCallbacks(tick);
        source = null;
        setState(STATE_IDLE);
    }

    /** Seeks to a position in ms (clamped to the duration). */
    public void seekTo(long positionMs) {
        long duration = getDuration();
        long target = Math.max(0, duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : analyticsListeners) {
            listener.onSeekStarted(eventTime());
        }
        basePositionMs = target;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        metadataPositionMs = target - 1;
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
        handler.post(() -> {
            if (released) {
                return;
            }
            for (Player.EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
            for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : analyticsListeners) {
                listener.onSeekProcessed(eventTime());
            }
            renderText();
            scheduleTick();
        });
    }

    /** The playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int getPlaybackState() {
        return state;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    /** The duration in ms, or C.TIME_UNSET. */
    public long getDuration() {
        if (timeline.getWindowCount() == 0) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(0, new Timeline.Window()).getDurationMs();
    }

    /** The position in ms. */
    public long getCurrentPosition() {
        long position = basePositionMs;
        if (isPlaying()) {
            position += (long) ((SystemClock.elapsedRealtime() - baseRealtimeMs) * parameters.speed);
        }
        long duration = getDuration();
        return duration != C.TIME_UNSET && !isDynamic() ? Math.min(position, duration) : position;
    }

    public int getCurrentWindowIndex() {
        // Always 0 in this stub, whatever the timeline holds, whereas ExoPlayer reports the index
        // of the window actually being played.
        return 0;
    }

    /** The track type of a renderer. */
    public int getRendererType(int rendererIndex) {
        return rendererTypes[rendererIndex];
    }

    /** The number of renderers. */
    public int getRendererCount() {
        return renderers.length;
    }

    /** The buffered position in ms: everything is at hand at once, so the duration (or the position of a live stream). */
    public long getBufferedPosition() {
        long duration = getDuration();
        return content == null ? getCurrentPosition() : duration == C.TIME_UNSET || isDynamic() ? getCurrentPosition() : duration;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    private void onLoaded(MediaSource loaded, MediaSource.Content result) {
        if (released || loaded != source) {
            return;
        }
        content = result;
        timeline = result.timeline;
        trackGroups = new TrackGroupArray(result.groups.toArray(new TrackGroup[0]));
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, result.manifest, TIMELINE_CHANGE_REASON_PREPARED);
        }
        for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : analyticsListeners) {
            listener.onTimelineChanged(eventTime(), TIMELINE_CHANGE_REASON_PREPARED);
        }
        selectTracks();
        if (isDynamic()) {
            // A live stream starts at its live edge.
            basePositionMs = Math.max(0, getDuration());
        }
        baseRealtimeMs = SystemClock.elapsedRealtime();
        metadataPositionMs = basePositionMs - 1;
        setState(STATE_READY);
        reportVideo();
        renderText();
    }

    /** Opens a DRM session for the first DRM init data of the content, when there are both. */
    private void acquireDrmSession(MediaSource.Content loaded) {
        if (drmSessionManager == null) {
            return;
        }
        for (TrackGroup group : loaded.groups) {
            for (int i = 0; i < group.length; i++) {
                if (group.getFormat(i).drmInitData != null) {
                    drmSessionManager.acquireSession(group.getFormat(i).drmInitData);
                    return;
                }
            }
        }
    }

    private void onLoadError(MediaSource loaded, Exception error) {
        if (released || loaded != source) {
            return;
        }
        ExoPlaybackException exception = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, error);
        setState(STATE_IDLE);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(exception);
        }
        for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerError(eventTime(), exception);
        }
    }

    /** Runs the track selector on the loaded groups and reports the result. */
    private void selectTracks() {
        if (released || content == null) {
            return;
        }
        selections = trackSelector.selectTracks(rendererTypes, trackGroups);
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, selections);
        }
        for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : analyticsListeners) {
            listener.onTracksChanged(eventTime(), trackGroups, selections);
        }
        for (int i = 0; i < renderers.length; i++) {
            TrackSelection selection = selections.get(i);
            if (rendererTypes[i] == C.TRACK_TYPE_TEXT) {
                Format format = selection == null ? null : selection.getSelectedFormat();
                renderers[i].setSample(format, format == null ? null : content.samples.get(format));
            }
        }
        updateFormats();
        renderText();
    }

    /** Reports a changed selected format of a video or audio renderer as a new playback and download quality. */
    private void updateFormats() {
        for (int i = 0; i < renderers.length; i++) {
            TrackSelection selection = selections.get(i);
            Format format = selection == null ? null : selection.getSelectedFormat();
            if (format == null || format.equals(rendererFormats[i])) {
                continue;
            }
            rendererFormats[i] = format;
            if (source != null) {
                source.onDownstreamFormatChanged(rendererTypes[i], format);
            }
            for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : analyticsListeners) {
                listener.onDecoderInputFormatChanged(eventTime(), rendererTypes[i], format);
            }
            if (rendererTypes[i] == C.TRACK_TYPE_VIDEO) {
                reportVideo();
            }
        }
    }

    private void reportVideo() {
        if (surface == null || state != STATE_READY) {
            return;
        }
        for (int i = 0; i < renderers.length; i++) {
            Format format = rendererFormats[i];
            if (rendererTypes[i] == C.TRACK_TYPE_VIDEO && format != null && format.width > 0 && format.height > 0) {
                for (com.google.android.exoplayer2.video.VideoListener listener : videoListeners) {
                    // The rotation is always 0 and the pixel ratio always 1 in this stub, and the
                    // first frame is reported with nothing drawn, whereas ExoPlayer takes these
                    // from the decoded video and reports the first frame once it reaches the
                    // surface.
                    listener.onVideoSizeChanged(format.width, format.height, 0, 1f);
                    listener.onRenderedFirstFrame();
                }
            }
        }
    }

    private void tick() {
        if (released || !isPlaying()) {
            return;
        }
        long position = getCurrentPosition();
        long duration = getDuration();
        if (!isDynamic() && duration != C.TIME_UNSET && position >= duration) {
            rebase();
            setState(STATE_ENDED);
            return;
        }
        long bufferedUs = (getBufferedPosition() - position) * 1000;
        for (int r = 0; r < renderers.length; r++) {
            TrackSelection selection = selections.get(r);
            if (selection != null) {
                selection.updateSelectedTrack(position * 1000, bufferedUs, C.TIME_UNSET);
            }
        }
        for (com.google.android.exoplayer2.source.SequenceableLoader loader : content.loaders) {
            setBuffered(loader, getBufferedPosition() * 1000);
        }
        updateFormats();
        renderText();
        for (List<Object> entries : content.metadata.subMap(metadataPositionMs, false, position, true).values()) {
            for (com.google.android.exoplayer2.metadata.MetadataOutput output : metadataOutputs) {
                output.onMetadata(new com.google.android.exoplayer2.metadata.Metadata(entries));
            }
        }
        metadataPositionMs = position;
        scheduleTick();
    }

    private static void setBuffered(com.google.android.exoplayer2.source.SequenceableLoader loader, long positionUs) {
        if (loader instanceof com.google.android.exoplayer2.source.chunk.ChunkSampleStream) {
            ((com.google.android.exoplayer2.source.chunk.ChunkSampleStream) loader).bufferedPositionUs = positionUs;
        } else if (loader instanceof com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper) {
            ((com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper) loader).bufferedPositionUs = positionUs;
        }
    }

    private void renderText() {
        long positionUs = getCurrentPosition() * 1000;
        for (int i = 0; i < renderers.length; i++) {
            if (rendererTypes[i] == C.TRACK_TYPE_TEXT) {
                renderers[i].render(positionUs);
            }
        }
    }

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        if (isPlaying()) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private boolean isPlaying() {
        return playWhenReady && state == STATE_READY && !released;
    }

    private boolean isDynamic() {
        return timeline.getWindowCount() > 0 && timeline.getWindow(0, new Timeline.Window()).isDynamic;
    }

    /** Folds the time played so far into the base position, before the speed or the play state changes. */
    private void rebase() {
        basePositionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        rebase();
        state = newState;
        reportState();
        scheduleTick();
    }

    private void reportState() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerStateChanged(eventTime(), playWhenReady, state);
        }
    }

    private com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime() {
        // Each event gets an empty EventTime in this stub, whereas ExoPlayer's carries the clock
        // time, the timeline, the window index and the playback positions.
        return new com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime();
    }
}
