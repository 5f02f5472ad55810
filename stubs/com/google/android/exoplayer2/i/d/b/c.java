// Stand-in for ExoPlayer's HlsMediaPlaylist (obfuscated name i.d.b.c), not the real library.
package com.google.android.exoplayer2.i.d.b;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.List;

/** A media playlist: type (0 unknown, 1 VOD, 2 event), end tag, DRM init data, segment URIs and duration. */
public final class c extends d {
    public final int a;
    public final boolean j;
    public final DrmInitData l;
    public final List<String> segmentUris;
    public final long durationUs;

    public c(String baseUri, int playlistType, boolean hasEndTag, DrmInitData drmInitData, List<String> segmentUris,
            long durationUs) {
        super(baseUri);
        this.a = playlistType;
        this.j = hasEndTag;
        this.l = drmInitData;
        this.segmentUris = segmentUris;
        this.durationUs = durationUs;
    }

    @Override
    public d copy(List<g> keys) {
        return this;
    }
}
