// Stand-in for ExoPlayer's DecoderCounters (obfuscated name c.d), not the real library.
package com.google.android.exoplayer2.c;

public final class d {
}
