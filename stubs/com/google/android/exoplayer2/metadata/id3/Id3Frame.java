// Stand-in for ExoPlayer's Id3Frame, not the real library.
package com.google.android.exoplayer2.metadata.id3;

public abstract class Id3Frame {
    public final String id;

    public Id3Frame(String id) {
        this.id = id;
    }
}
