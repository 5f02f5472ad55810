// Stand-in for ExoPlayer's TtmlStyle: a named style that may chain parent styles.
package com.google.android.exoplayer2.text.ttml;

public class TtmlStyle {
    private String id;

    public TtmlStyle() {
    }

    /** Takes over what the parent style sets (the id is not inherited); null is ignored. */
    public TtmlStyle chain(TtmlStyle parent) {
        return this;
    }

    /** The style id, or null. */
    public String getId() {
        return id;
    }

    TtmlStyle setId(String id) {
        this.id = id;
        return this;
    }
}
