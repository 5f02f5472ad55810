package com.bitmovin.player.config.track;

/**
 * Shows and hides the cues of a subtitle track.
 */
public interface SubtitleTrackController {
    /**
     * @param cue the cue that is now shown.
     */
    void cueEnter(Cue cue);

    /**
     * @param cue the cue that is no longer shown.
     */
    void cueExit(Cue cue);
}
