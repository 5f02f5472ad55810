// Stand-in for ExoPlayer's ChunkSampleStream, not the real library: holds no samples.
package com.google.android.exoplayer2.source.chunk;

public final class ChunkSampleStream implements com.google.android.exoplayer2.source.SequenceableLoader {
    public final int primaryTrackType;
    /** Set by the stand-in player: how far the (pretend) loading has got, or Long.MIN_VALUE at the end. */
    public volatile long bufferedPositionUs;

    public ChunkSampleStream(int primaryTrackType) {
        this.primaryTrackType = primaryTrackType;
    }

    @Override
    public long getBufferedPositionUs() {
        return bufferedPositionUs;
    }
}
