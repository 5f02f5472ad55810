// Stand-in for ExoPlayer's EventMessage (obfuscated name g.a.a_2), not the real library.
package com.google.android.exoplayer2.g.a;

public final class a_2 {
    public final String a;
    public final String b;
    public final long c;
    public final long e;
    public final byte[] f;

    public a_2(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.a = schemeIdUri;
        this.b = value;
        this.c = durationMs;
        this.e = id;
        this.f = messageData;
    }
}
