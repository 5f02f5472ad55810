// Stand-in for ExoPlayer's DASH RepresentationKey, not the real library.
package com.google.android.exoplayer2.source.dash.manifest;

public class RepresentationKey implements Comparable<RepresentationKey> {
    /**
     * The fields are mutable in this stub, whereas ExoPlayer declares them final, so a key there
     * cannot change after construction.
     */
    public int periodIndex;
    public int adaptationSetIndex;
    public int representationIndex;

    public RepresentationKey(int periodIndex, int adaptationSetIndex, int representationIndex) {
        this.periodIndex = periodIndex;
        this.adaptationSetIndex = adaptationSetIndex;
        this.representationIndex = representationIndex;
    }

    @Override
    public int compareTo(RepresentationKey other) {
        int result = Integer.compare(periodIndex, other.periodIndex);
        if (result == 0) {
            result = Integer.compare(adaptationSetIndex, other.adaptationSetIndex);
        }
        return result != 0 ? result : Integer.compare(representationIndex, other.representationIndex);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RepresentationKey && compareTo((RepresentationKey) other) == 0;
    }

    @Override
    public int hashCode() {
        return (periodIndex * 31 + adaptationSetIndex) * 31 + representationIndex;
    }
}
