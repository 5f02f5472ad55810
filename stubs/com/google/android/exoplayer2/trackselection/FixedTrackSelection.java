// Stand-in for ExoPlayer's FixedTrackSelection, not the real library.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public final class FixedTrackSelection extends BaseTrackSelection {
    public FixedTrackSelection(TrackGroup group, int track) {
        super(group, track);
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    public static final class Factory implements TrackSelection.Factory {
        @Override
        public FixedTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            // Extra indices are ignored in this stub, unlike ExoPlayer, which rejects more than
            // one track.
            return new FixedTrackSelection(group, tracks[0]);
        }
    }
}
