// Stand-in for ExoPlayer's TrackSelector, not the real library.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public abstract class TrackSelector {
    private Runnable invalidationListener;

    /** Called by the player; the listener re-runs the selection when the parameters change. */
    public final void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    protected final void invalidate() {
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }

    /** Selects one track selection (or null) per renderer, given the renderers' track types. */
    public abstract TrackSelectionArray selectTracks(int[] rendererTrackTypes, TrackGroupArray trackGroups);
}
