// Stand-in for ExoPlayer's HlsSampleStreamWrapper (obfuscated name i.d.l), not the real library: holds no samples.
package com.google.android.exoplayer2.i.d;

public final class l implements com.google.android.exoplayer2.i.u {
    private final int primarySampleType;
    /** Set by the stand-in player: how far the (pretend) loading has got, or Long.MIN_VALUE at the end. */
    public volatile long bufferedPositionUs;

    /** @param primarySampleType 1 text, 2 audio, 3 video */
    public l(int primarySampleType) {
        this.primarySampleType = primarySampleType;
    }

    public int h() {
        return primarySampleType;
    }

    @Override
    public long getBufferedPositionUs() {
        return bufferedPositionUs;
    }
}
