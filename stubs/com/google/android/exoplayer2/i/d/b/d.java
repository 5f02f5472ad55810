// Stand-in for ExoPlayer's HlsPlaylist (obfuscated name i.d.b.d), not the real library.
package com.google.android.exoplayer2.i.d.b;

import java.util.List;

public abstract class d implements com.google.android.exoplayer2.h.h<d, g> {
    public final String baseUri;

    protected d(String baseUri) {
        this.baseUri = baseUri;
    }

    /** A copy restricted to the renditions of the keys. */
    public d a(List<g> keys) {
        return copy(keys);
    }
}
