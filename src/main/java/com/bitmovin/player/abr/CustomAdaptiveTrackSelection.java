package com.bitmovin.player.abr;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

/**
 * Adaptive selection whose per-update index can be overridden by an optional TrackIndexAdjuster.
 * Without an adjuster it behaves exactly like the superclass.
 */
public class CustomAdaptiveTrackSelection extends AdaptiveTrackSelection {
    private TrackIndexAdjuster adjuster;

    public CustomAdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter, long minDurationForQualityIncreaseMs,
            long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, float bandwidthFraction,
            float bufferedFractionToLiveEdgeForQualityIncrease, long minTimeBetweenBufferReevaluationMs, Clock clock) {
        super(group, tracks, bandwidthMeter, minDurationForQualityIncreaseMs,
                maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bandwidthFraction,
                bufferedFractionToLiveEdgeForQualityIncrease, minTimeBetweenBufferReevaluationMs, clock);
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
        // Captured before super overwrites selectedIndex; both the adjuster and the change check
        // below need the index from before this update.
        int oldIndex = this.selectedIndex;
        super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs);

        if (adjuster == null) {
            return;
        }

        // Valid results are 0 to length-1 of this selection; anything else keeps the index super
        // just calculated.
        int newIndex = adjuster.adjustIndex(new TrackGroup(this.formats), oldIndex, this.selectedIndex);

        // Do not allow out-of-bounds selections
        if (newIndex < 0 || newIndex >= this.length) {
            return;
        }

        this.selectedIndex = newIndex;

        // Any change from the pre-update index gets the custom reason, even when the adjuster
        // returned super's own calculated index unchanged.
        if (oldIndex != this.selectedIndex) {
            // Custom reason marking a selection changed by the adjuster
            this.reason = 10000;
        }
    }

    /**
     * Passing null turns adjustment off again (see the early return above).
     */
    public void setAdjuster(TrackIndexAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    public interface TrackIndexAdjuster {
        /**
         * Adjusts the track index for a track group.
         *
         * If a negative number or index out-of-bounds (relative to the track group length) is returned,
         * the calculated track index is used. If the new track index is
         * different from the old one, the reason is set to a custom value.
         *
         * @param trackGroup        The track group that the index is adjusted for
         * @param oldTrackIndex     The old track index
         * @param calculatedTrackIndex      The new, ABR calculated track index
         * @return  The adjusted track index
         */
        int adjustIndex(TrackGroup trackGroup, int oldTrackIndex, int calculatedTrackIndex);
    }

    /**
     * Hands the factory's configured durations, fraction and clock through unchanged, so only the
     * adjuster hook differs from the base behaviour.
     */
    public static final class Factory extends AdaptiveTrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
            super(bandwidthMeter);
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group,
                                           int... tracks) {
            return new CustomAdaptiveTrackSelection(group, tracks, bandwidthMeter, minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bandwidthFraction,
                    bufferedFractionToLiveEdgeForQualityIncrease, minTimeBetweenBufferReevaluationMs, clock);
        }
    }
}
