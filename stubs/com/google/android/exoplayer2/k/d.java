// Stand-in for ExoPlayer's FixedTrackSelection (obfuscated name k.d), not the real library.
package com.google.android.exoplayer2.k;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public final class d extends BaseTrackSelection {
    public d(TrackGroup group, int track) {
        super(group, track);
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    public static final class a_2 implements TrackSelection.Factory {
        @Override
        public d createTrackSelection(TrackGroup group, int... tracks) {
            return new d(group, tracks[0]);
        }
    }
}
