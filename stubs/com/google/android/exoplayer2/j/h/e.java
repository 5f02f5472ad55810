// Stand-in for ExoPlayer's WebvttCue (obfuscated j.h.e): a WebVTT cue with its times.
package com.google.android.exoplayer2.j.h;

import com.google.android.exoplayer2.text.Cue;

public class e extends Cue {
    /** Start time in microseconds. */
    public final long o;
    /** End time in microseconds. */
    public final long p;

    e(long startTimeUs, long endTimeUs, CharSequence text) {
        super(text);
        this.o = startTimeUs;
        this.p = endTimeUs;
    }
}
