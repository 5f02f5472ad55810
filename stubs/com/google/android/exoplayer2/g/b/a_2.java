// Stand-in for ExoPlayer's ApicFrame (obfuscated name g.b.a_2), not the real library.
package com.google.android.exoplayer2.g.b;

public final class a_2 extends h {
    public final String a;
    public final String b;
    public final int c;
    public final byte[] d;

    public a_2(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        a = mimeType;
        b = description;
        c = pictureType;
        d = pictureData;
    }
}
