// Stand-in for ExoPlayer's HlsSampleStreamWrapper, not the real library: holds no samples.
package com.google.android.exoplayer2.source.hls;

public final class HlsSampleStreamWrapper implements com.google.android.exoplayer2.source.SequenceableLoader {
    private final int primarySampleType;
    /** Set by the stand-in player: how far the (pretend) loading has got, or Long.MIN_VALUE at the end. */
    public volatile long bufferedPositionUs;

    /** @param primarySampleType 1 text, 2 audio, 3 video */
    public HlsSampleStreamWrapper(int primarySampleType) {
        this.primarySampleType = primarySampleType;
    }

    public int getPrimarySampleType() {
        return primarySampleType;
    }

    @Override
    public long getBufferedPositionUs() {
        return bufferedPositionUs;
    }
}
