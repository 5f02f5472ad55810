// Stand-in for ExoPlayer's SequenceableLoader, not the real library.
package com.google.android.exoplayer2.source;

public interface SequenceableLoader {
    long getBufferedPositionUs();
}
