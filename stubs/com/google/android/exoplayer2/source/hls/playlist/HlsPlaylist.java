// Stand-in for ExoPlayer's HlsPlaylist, not the real library.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public abstract class HlsPlaylist implements com.google.android.exoplayer2.offline.FilterableManifest<HlsPlaylist, RenditionKey> {
    public final String baseUri;

    protected HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }

    /** A copy restricted to the renditions of the keys. */
    public HlsPlaylist copy(List<RenditionKey> keys) {
        return copy(keys);
    }
}
