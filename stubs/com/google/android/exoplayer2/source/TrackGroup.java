// Stand-in for ExoPlayer's TrackGroup, not the real library.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

public final class TrackGroup {
    public final int length;
    private final Format[] formats;

    /**
     * Accepts an empty array, which the library's TrackGroup rejects.
     */
    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TrackGroup && Arrays.equals(formats, ((TrackGroup) other).formats);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(formats);
    }
}
