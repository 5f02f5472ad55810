// Stand-in for ExoPlayer's AnalyticsListener (obfuscated name a.b_2), not the real library.
package com.google.android.exoplayer2.a;

import android.net.NetworkInfo;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

public interface b_2 {
    void onPlayerStateChanged(a_2 eventTime, boolean playWhenReady, int playbackState);

    void onTimelineChanged(a_2 eventTime, int reason);

    void onPositionDiscontinuity(a_2 eventTime, int reason);

    void onSeekStarted(a_2 eventTime);

    void onSeekProcessed(a_2 eventTime);

    void onPlaybackParametersChanged(a_2 eventTime, PlaybackParameters playbackParameters);

    void onRepeatModeChanged(a_2 eventTime, int repeatMode);

    void onShuffleModeChanged(a_2 eventTime, boolean shuffleModeEnabled);

    void onLoadingChanged(a_2 eventTime, boolean isLoading);

    void onPlayerError(a_2 eventTime, ExoPlaybackException error);

    void onTracksChanged(a_2 eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void onLoadStarted(a_2 eventTime, com.google.android.exoplayer2.i.o.b_2 loadEventInfo,
            com.google.android.exoplayer2.i.o.c mediaLoadData);

    void onLoadCompleted(a_2 eventTime, com.google.android.exoplayer2.i.o.b_2 loadEventInfo,
            com.google.android.exoplayer2.i.o.c mediaLoadData);

    void onLoadCanceled(a_2 eventTime, com.google.android.exoplayer2.i.o.b_2 loadEventInfo,
            com.google.android.exoplayer2.i.o.c mediaLoadData);

    void onLoadError(a_2 eventTime, com.google.android.exoplayer2.i.o.b_2 loadEventInfo,
            com.google.android.exoplayer2.i.o.c mediaLoadData, IOException error, boolean wasCanceled);

    void onDownstreamFormatChanged(a_2 eventTime, com.google.android.exoplayer2.i.o.c mediaLoadData);

    void onUpstreamDiscarded(a_2 eventTime, com.google.android.exoplayer2.i.o.c mediaLoadData);

    void onMediaPeriodCreated(a_2 eventTime);

    void onMediaPeriodReleased(a_2 eventTime);

    void onReadingStarted(a_2 eventTime);

    void onBandwidthEstimate(a_2 eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

    void onViewportSizeChange(a_2 eventTime, int width, int height);

    void onNetworkTypeChanged(a_2 eventTime, NetworkInfo networkInfo);

    void onMetadata(a_2 eventTime, com.google.android.exoplayer2.g.a_2 metadata);

    void onDecoderEnabled(a_2 eventTime, int trackType, com.google.android.exoplayer2.c.d decoderCounters);

    void onDecoderInitialized(a_2 eventTime, int trackType, String decoderName, long initializationDurationMs);

    void onDecoderInputFormatChanged(a_2 eventTime, int trackType, Format format);

    void onDecoderDisabled(a_2 eventTime, int trackType, com.google.android.exoplayer2.c.d decoderCounters);

    void onAudioSessionId(a_2 eventTime, int audioSessionId);

    void onAudioUnderrun(a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onDroppedVideoFrames(a_2 eventTime, int droppedFrames, long elapsedMs);

    void onVideoSizeChanged(a_2 eventTime, int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio);

    void onRenderedFirstFrame(a_2 eventTime, Surface surface);

    void onDrmKeysLoaded(a_2 eventTime);

    void onDrmSessionManagerError(a_2 eventTime, Exception error);

    void onDrmKeysRestored(a_2 eventTime);

    void onDrmKeysRemoved(a_2 eventTime);

    /** When an event happened: the clock time and the playback position, in ms. */
    final class a_2 {
    }
}
