// Stand-in for ExoPlayer's TtmlRegion.
package com.google.android.exoplayer2.text.ttml;

public class TtmlRegion {
    /** The region id. */
    public final String id;

    public TtmlRegion(String id) {
        this.id = id;
    }
}
