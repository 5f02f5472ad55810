// Stand-in for ExoPlayer's SmoothStreaming TrackKey, not the real library.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

public class TrackKey implements Comparable<TrackKey> {
    public int streamElementIndex;
    public int trackIndex;

    public TrackKey(int streamElementIndex, int trackIndex) {
        this.streamElementIndex = streamElementIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public int compareTo(TrackKey other) {
        int result = Integer.compare(streamElementIndex, other.streamElementIndex);
        return result != 0 ? result : Integer.compare(trackIndex, other.trackIndex);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TrackKey && compareTo((TrackKey) other) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * streamElementIndex + trackIndex;
    }
}
