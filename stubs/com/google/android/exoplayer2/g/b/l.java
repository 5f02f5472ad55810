// Stand-in for ExoPlayer's UrlLinkFrame (obfuscated name g.b.l), not the real library.
package com.google.android.exoplayer2.g.b;

public final class l extends h {
    public final String a;
    public final String b;

    public l(String id, String description, String url) {
        super(id);
        a = description;
        b = url;
    }
}
