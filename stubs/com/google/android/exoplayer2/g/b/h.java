// Stand-in for ExoPlayer's Id3Frame (obfuscated name g.b.h), not the real library.
package com.google.android.exoplayer2.g.b;

public abstract class h {
    public final String f;

    public h(String id) {
        this.f = id;
    }
}
