// Stand-in for ExoPlayer's HLS RenditionKey (obfuscated name i.d.b.g), not the real library.
package com.google.android.exoplayer2.i.d.b;

public class g implements Comparable<g> {
    public int type;
    public int trackIndex;

    public g(int type, int trackIndex) {
        this.type = type;
        this.trackIndex = trackIndex;
    }

    @Override
    public int compareTo(g other) {
        int result = Integer.compare(type, other.type);
        return result != 0 ? result : Integer.compare(trackIndex, other.trackIndex);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof g && compareTo((g) other) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * type + trackIndex;
    }
}
