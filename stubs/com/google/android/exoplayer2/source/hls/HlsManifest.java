// Stand-in for ExoPlayer's HlsManifest, not the real library.
package com.google.android.exoplayer2.source.hls;

/** The master playlist (or null) and the media playlist that was loaded. */
public final class HlsManifest {
    public final com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist masterPlaylist;
    public final com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist mediaPlaylist;

    public HlsManifest(com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist masterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist mediaPlaylist) {
        this.masterPlaylist = masterPlaylist;
        this.mediaPlaylist = mediaPlaylist;
    }
}
