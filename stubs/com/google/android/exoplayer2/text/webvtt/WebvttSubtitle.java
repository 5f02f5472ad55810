// Stand-in for ExoPlayer's WebvttSubtitle: the cues of a WebVTT file.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebvttSubtitle implements Subtitle {
    private final List<WebvttCue> cues;

    WebvttSubtitle(List<WebvttCue> cues) {
        this.cues = Collections.unmodifiableList(cues);
    }

    /** All cues, in file order. */
    public List<WebvttCue> getCues() {
        return cues;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> active = new ArrayList<>();
        for (WebvttCue cue : cues) {
            // Overlapping cues stay separate here, whereas ExoPlayer merges unpositioned ones into
            // one cue.
            if (cue.startTime <= timeUs && timeUs < cue.endTime) {
                active.add(cue);
            }
        }
        return active;
    }
}
