// Stand-in for ExoPlayer's ChapterFrame (obfuscated name g.b.c), not the real library.
package com.google.android.exoplayer2.g.b;

public final class c extends h {
    public final String a;
    public final int b;
    public final int c;
    public final long d;
    public final long e;
    private final h[] subFrames;

    public c(String chapterId, int startTimeMs, int endTimeMs, long startOffset, long endOffset, h[] subFrames) {
        super("CHAP");
        this.a = chapterId;
        this.b = startTimeMs;
        this.c = endTimeMs;
        this.d = startOffset;
        this.e = endOffset;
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
