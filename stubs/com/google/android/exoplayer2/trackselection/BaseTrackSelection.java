// Stand-in for ExoPlayer's BaseTrackSelection, not the real library.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Arrays;

public abstract class BaseTrackSelection implements TrackSelection {
    protected final TrackGroup group;
    protected final int length;
    protected final int[] tracks;
    protected final Format[] formats;

    /** Keeps the given tracks of the group, ordered by decreasing bitrate. */
    public BaseTrackSelection(TrackGroup group, int... tracks) {
        this.group = group;
        // An empty tracks array is accepted here, whereas ExoPlayer's constructor fails a check
        // that at least one track is given.
        this.length = tracks.length;
        Integer[] order = new Integer[tracks.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = tracks[i];
        }
        Arrays.sort(order, (a, b) -> group.getFormat(b).bitrate - group.getFormat(a).bitrate);
        this.tracks = new int[length];
        this.formats = new Format[length];
        for (int i = 0; i < length; i++) {
            this.tracks[i] = order[i];
            this.formats[i] = group.getFormat(order[i]);
        }
    }

    public abstract int getSelectedIndex();

    @Override
    public TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public Format getSelectedFormat() {
        return formats[getSelectedIndex()];
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
    }
}
