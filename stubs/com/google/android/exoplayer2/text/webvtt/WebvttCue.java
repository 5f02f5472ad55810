// Stand-in for ExoPlayer's WebvttCue: a WebVTT cue with its times.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;

public class WebvttCue extends Cue {
    /** Start time in microseconds. */
    public final long startTime;
    /** End time in microseconds. */
    public final long endTime;

    WebvttCue(long startTimeUs, long endTimeUs, CharSequence text) {
        super(text);
        this.startTime = startTimeUs;
        this.endTime = endTimeUs;
    }
}
