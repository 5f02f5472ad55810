// Stand-in for ExoPlayer's PrivFrame (obfuscated name g.b.j), not the real library.
package com.google.android.exoplayer2.g.b;

public final class j extends h {
    public final String a;
    public final byte[] b;

    public j(String owner, byte[] privateData) {
        super("PRIV");
        a = owner;
        b = privateData;
    }
}
