package com.bitmovin.player.services.subtitle;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrackController;

/**
 * The controller of one subtitle track. It forwards the cues of the track to the controller that
 * the subtitle service binds while the track is selected, and drops them while none is bound.
 */
public class SubtitleTrackBinder implements SubtitleTrackController {
    private SubtitleTrackController controller;

    /**
     * @param controller the controller that receives the cues, or null to unbind
     */
    public void setController(SubtitleTrackController controller) {
        this.controller = controller;
    }

    @Override
    public void cueEnter(Cue cue) {
        SubtitleTrackController current = controller;
        if (current != null) {
            current.cueEnter(cue);
        }
    }

    @Override
    public void cueExit(Cue cue) {
        SubtitleTrackController current = controller;
        if (current != null) {
            current.cueExit(cue);
        }
    }
}
