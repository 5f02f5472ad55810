// Stand-in for ExoPlayer's AdaptiveTrackSelection, not the real library.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Picks the highest bitrate that fits the bandwidth estimate times bandwidthFraction; switches up only
 * once enough is buffered (minDurationForQualityIncreaseMs), down at once.
 */
public class AdaptiveTrackSelection extends BaseTrackSelection {
    private final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
    private final long minDurationForQualityIncreaseUs;
    private final float bandwidthFraction;
    protected int selectedIndex;
    protected int reason;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
            long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs,
            long minDurationToRetainAfterDiscardMs, float bandwidthFraction,
            float bufferedFractionToLiveEdgeForQualityIncrease, long minTimeBetweenBufferReevaluationMs,
            com.google.android.exoplayer2.util.Clock clock) {
        // Only the meter, minDurationForQualityIncreaseMs and bandwidthFraction are used; the
        // decrease, retain, live-edge, reevaluation and clock arguments are ignored, unlike
        // ExoPlayer.
        super(group, tracks);
        this.bandwidthMeter = bandwidthMeter;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000;
        this.bandwidthFraction = bandwidthFraction;
        this.selectedIndex = determineIdealSelectedIndex();
        this.reason = 1;
    }

    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
        int currentIndex = selectedIndex;
        int idealIndex = determineIdealSelectedIndex();
        if (idealIndex < currentIndex && bufferedDurationUs < minDurationForQualityIncreaseUs) {
            // Higher quality (lower index) only once enough is buffered.
            idealIndex = currentIndex;
        }
        selectedIndex = idealIndex;
        if (selectedIndex != currentIndex) {
            reason = 3;
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    private int determineIdealSelectedIndex() {
        long estimate = bandwidthMeter == null ? -1 : bandwidthMeter.getBitrateEstimate();
        // With no estimate (a negative value), the highest bitrate is picked. ExoPlayer starts
        // from a capped initial bitrate instead.
        long effective = estimate < 0 ? Long.MAX_VALUE : (long) (estimate * bandwidthFraction);
        for (int i = 0; i < length; i++) {
            Format format = formats[i];
            if (format.bitrate <= effective) {
                return i;
            }
        }
        return length - 1;
    }

    public static class Factory implements TrackSelection.Factory {
        protected final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
        protected final long minDurationForQualityIncreaseMs = 10000;
        protected final long maxDurationForQualityDecreaseMs = 25000;
        protected final long minDurationToRetainAfterDiscardMs = 25000;
        protected final float bandwidthFraction = 0.75f;
        protected final float bufferedFractionToLiveEdgeForQualityIncrease = 0.75f;
        protected final long minTimeBetweenBufferReevaluationMs = 2000;
        protected final com.google.android.exoplayer2.util.Clock clock = null;

        public Factory(com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, bandwidthMeter, minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bandwidthFraction,
                    bufferedFractionToLiveEdgeForQualityIncrease, minTimeBetweenBufferReevaluationMs, clock);
        }
    }
}
