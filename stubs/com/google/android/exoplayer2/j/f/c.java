// Stand-in for ExoPlayer's TtmlRegion (obfuscated j.f.c).
package com.google.android.exoplayer2.j.f;

public class c {
    /** The region id. */
    public final String a;

    public c(String id) {
        this.a = id;
    }
}
