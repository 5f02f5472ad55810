// Stand-in for ExoPlayer's WebvttSubtitle (obfuscated j.h.i): the cues of a WebVTT file.
package com.google.android.exoplayer2.j.h;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class i implements Subtitle {
    private final List<e> cues;

    i(List<e> cues) {
        this.cues = Collections.unmodifiableList(cues);
    }

    /** All cues, in file order. */
    public List<e> a() {
        return cues;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> active = new ArrayList<>();
        for (e cue : cues) {
            if (cue.o <= timeUs && timeUs < cue.p) {
                active.add(cue);
            }
        }
        return active;
    }
}
