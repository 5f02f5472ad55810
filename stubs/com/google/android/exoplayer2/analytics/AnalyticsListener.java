// Stand-in for ExoPlayer's AnalyticsListener, not the real library.
package com.google.android.exoplayer2.analytics;

import android.net.NetworkInfo;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

public interface AnalyticsListener {
    void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState);

    void onTimelineChanged(EventTime eventTime, int reason);

    void onPositionDiscontinuity(EventTime eventTime, int reason);

    void onSeekStarted(EventTime eventTime);

    void onSeekProcessed(EventTime eventTime);

    void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters);

    void onRepeatModeChanged(EventTime eventTime, int repeatMode);

    void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled);

    void onLoadingChanged(EventTime eventTime, boolean isLoading);

    void onPlayerError(EventTime eventTime, ExoPlaybackException error);

    void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void onLoadStarted(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onLoadCompleted(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onLoadCanceled(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onLoadError(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);

    void onDownstreamFormatChanged(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onUpstreamDiscarded(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onMediaPeriodCreated(EventTime eventTime);

    void onMediaPeriodReleased(EventTime eventTime);

    void onReadingStarted(EventTime eventTime);

    void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

    void onViewportSizeChange(EventTime eventTime, int width, int height);

    void onNetworkTypeChanged(EventTime eventTime, NetworkInfo networkInfo);

    void onMetadata(EventTime eventTime, com.google.android.exoplayer2.metadata.Metadata metadata);

    void onDecoderEnabled(EventTime eventTime, int trackType, com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters);

    void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName, long initializationDurationMs);

    void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format);

    void onDecoderDisabled(EventTime eventTime, int trackType, com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters);

    void onAudioSessionId(EventTime eventTime, int audioSessionId);

    void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs);

    void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio);

    void onRenderedFirstFrame(EventTime eventTime, Surface surface);

    void onDrmKeysLoaded(EventTime eventTime);

    void onDrmSessionManagerError(EventTime eventTime, Exception error);

    void onDrmKeysRestored(EventTime eventTime);

    void onDrmKeysRemoved(EventTime eventTime);

    /** When an event happened: the clock time and the playback position, in ms. */
    final class EventTime {
    }
}
