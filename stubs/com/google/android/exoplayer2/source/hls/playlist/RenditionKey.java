// Stand-in for ExoPlayer's HLS RenditionKey, not the real library.
package com.google.android.exoplayer2.source.hls.playlist;

public class RenditionKey implements Comparable<RenditionKey> {
    public int type;
    public int trackIndex;

    public RenditionKey(int type, int trackIndex) {
        this.type = type;
        this.trackIndex = trackIndex;
    }

    @Override
    public int compareTo(RenditionKey other) {
        int result = Integer.compare(type, other.type);
        return result != 0 ? result : Integer.compare(trackIndex, other.trackIndex);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RenditionKey && compareTo((RenditionKey) other) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * type + trackIndex;
    }
}
