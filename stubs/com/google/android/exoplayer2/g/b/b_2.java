// Stand-in for ExoPlayer's BinaryFrame (obfuscated name g.b.b_2), not the real library.
package com.google.android.exoplayer2.g.b;

public final class b_2 extends h {
    public final byte[] a;

    public b_2(String id, byte[] data) {
        super(id);
        a = data;
    }
}
