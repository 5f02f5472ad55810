// Stand-in for ExoPlayer's HlsMediaPlaylist, not the real library.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.List;

/** A media playlist: type (0 unknown, 1 VOD, 2 event), end tag, DRM init data, segment URIs and duration. */
public final class HlsMediaPlaylist extends HlsPlaylist {
    public final int playlistType;
    public final boolean hasEndTag;
    public final DrmInitData drmInitData;
    public final List<String> segmentUris;
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, int playlistType, boolean hasEndTag, DrmInitData drmInitData, List<String> segmentUris,
            long durationUs) {
        super(baseUri);
        this.playlistType = playlistType;
        this.hasEndTag = hasEndTag;
        this.drmInitData = drmInitData;
        this.segmentUris = segmentUris;
        this.durationUs = durationUs;
    }

    @Override
    public HlsPlaylist copy(List<RenditionKey> keys) {
        return this;
    }
}
