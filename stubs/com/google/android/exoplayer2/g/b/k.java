// Stand-in for ExoPlayer's TextInformationFrame (obfuscated name g.b.k), not the real library.
package com.google.android.exoplayer2.g.b;

public final class k extends h {
    public final String a;
    public final String b;

    public k(String id, String description, String value) {
        super(id);
        a = description;
        b = value;
    }
}
