// Stand-in for ExoPlayer's CommentFrame (obfuscated name g.b.e), not the real library.
package com.google.android.exoplayer2.g.b;

public final class e extends h {
    public final String a;
    public final String b;
    public final String c;

    public e(String language, String description, String text) {
        super("COMM");
        a = language;
        b = description;
        c = text;
    }
}
