// Stand-in for ExoPlayer's BandwidthMeter.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    /** The estimated bitrate in bits per second, or -1 when nothing has been measured. */
    long getBitrateEstimate();
}
