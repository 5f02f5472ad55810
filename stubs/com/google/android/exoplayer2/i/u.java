// Stand-in for ExoPlayer's SequenceableLoader (obfuscated name i.u), not the real library.
package com.google.android.exoplayer2.i;

public interface u {
    long getBufferedPositionUs();
}
