// Stand-in for ExoPlayer's HlsManifest (obfuscated name i.d.g), not the real library.
package com.google.android.exoplayer2.i.d;

/** The master playlist (or null) and the media playlist that was loaded. */
public final class g {
    public final com.google.android.exoplayer2.i.d.b.d a;
    public final com.google.android.exoplayer2.i.d.b.c b;

    public g(com.google.android.exoplayer2.i.d.b.d masterPlaylist, com.google.android.exoplayer2.i.d.b.c mediaPlaylist) {
        this.a = masterPlaylist;
        this.b = mediaPlaylist;
    }
}
