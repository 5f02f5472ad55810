// Stand-in for ExoPlayer's TtmlStyle (obfuscated j.f.e): a named style that may chain parent styles.
package com.google.android.exoplayer2.j.f;

public class e {
    private String id;

    public e() {
    }

    /** Takes over what the parent style sets (the id is not inherited); null is ignored. */
    public e a(e parent) {
        return this;
    }

    /** The style id, or null. */
    public String i() {
        return id;
    }

    e setId(String id) {
        this.id = id;
        return this;
    }
}
