// Stand-in for ExoPlayer's ChapterTocFrame (obfuscated name g.b.d), not the real library.
package com.google.android.exoplayer2.g.b;

public final class d extends h {
    public final String a;
    public final boolean b;
    public final boolean c;
    public final String[] d;
    private final h[] subFrames;

    public d(String elementId, boolean isRoot, boolean isOrdered, String[] children, h[] subFrames) {
        super("CTOC");
        this.a = elementId;
        this.b = isRoot;
        this.c = isOrdered;
        this.d = children;
        this.subFrames = subFrames;
    }

    /** The number of sub-frames. */
    public int a() {
        return subFrames.length;
    }

    public h a(int index) {
        return subFrames[index];
    }
}
