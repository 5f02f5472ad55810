// Stand-in for ExoPlayer's BandwidthMeter (obfuscated l.d).
package com.google.android.exoplayer2.l;

public interface d {

    /** The estimated bitrate in bits per second, or -1 when nothing has been measured. */
    long getBitrateEstimate();
}
