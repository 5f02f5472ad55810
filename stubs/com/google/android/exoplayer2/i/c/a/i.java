// Stand-in for ExoPlayer's DASH RepresentationKey (obfuscated name i.c.a.i), not the real library.
package com.google.android.exoplayer2.i.c.a;

public class i implements Comparable<i> {
    public int periodIndex;
    public int adaptationSetIndex;
    public int representationIndex;

    public i(int periodIndex, int adaptationSetIndex, int representationIndex) {
        this.periodIndex = periodIndex;
        this.adaptationSetIndex = adaptationSetIndex;
        this.representationIndex = representationIndex;
    }

    @Override
    public int compareTo(i other) {
        int result = Integer.compare(periodIndex, other.periodIndex);
        if (result == 0) {
            result = Integer.compare(adaptationSetIndex, other.adaptationSetIndex);
        }
        return result != 0 ? result : Integer.compare(representationIndex, other.representationIndex);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof i && compareTo((i) other) == 0;
    }

    @Override
    public int hashCode() {
        return (periodIndex * 31 + adaptationSetIndex) * 31 + representationIndex;
    }
}
