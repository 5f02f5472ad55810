// Stand-in for ExoPlayer's TrackSelection, not the real library.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
    TrackGroup getTrackGroup();

    Format getSelectedFormat();

    /** Called by the stand-in player before each (pretend) chunk load. */
    void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs);

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }
}
