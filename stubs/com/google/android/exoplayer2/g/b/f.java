// Stand-in for ExoPlayer's GeobFrame (obfuscated name g.b.f), not the real library.
package com.google.android.exoplayer2.g.b;

public final class f extends h {
    public final String a;
    public final String b;
    public final String c;
    public final byte[] d;

    public f(String mimeType, String filename, String description, byte[] data) {
        super("GEOB");
        a = mimeType;
        b = filename;
        c = description;
        d = data;
    }
}
