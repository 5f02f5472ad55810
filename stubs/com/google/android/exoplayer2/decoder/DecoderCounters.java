// Stand-in for ExoPlayer's DecoderCounters, not the real library.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
