// Stand-in for ExoPlayer's ChunkSampleStream (obfuscated name i.b.f), not the real library: holds no samples.
package com.google.android.exoplayer2.i.b;

public final class f implements com.google.android.exoplayer2.i.u {
    public final int a;
    /** Set by the stand-in player: how far the (pretend) loading has got, or Long.MIN_VALUE at the end. */
    public volatile long bufferedPositionUs;

    public f(int primaryTrackType) {
        this.a = primaryTrackType;
    }

    @Override
    public long getBufferedPositionUs() {
        return bufferedPositionUs;
    }
}
