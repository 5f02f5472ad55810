// Stand-in for ExoPlayer's SmoothStreaming TrackKey (obfuscated name i.e.a.d), not the real library.
package com.google.android.exoplayer2.i.e.a;

public class d implements Comparable<d> {
    public int streamElementIndex;
    public int trackIndex;

    public d(int streamElementIndex, int trackIndex) {
        this.streamElementIndex = streamElementIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public int compareTo(d other) {
        int result = Integer.compare(streamElementIndex, other.streamElementIndex);
        return result != 0 ? result : Integer.compare(trackIndex, other.trackIndex);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d && compareTo((d) other) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * streamElementIndex + trackIndex;
    }
}
