// Part of the ExoPlayer stand-in: a decoded subtitle file (ExoPlayer's Subtitle).
package com.google.android.exoplayer2.text;

import java.util.List;

public interface Subtitle {

    /** The cues to show at {@code timeUs}. */
    List<Cue> getCues(long timeUs);
}
