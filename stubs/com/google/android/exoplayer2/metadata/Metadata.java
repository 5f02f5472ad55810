// Stand-in for ExoPlayer's Metadata, not the real library.
package com.google.android.exoplayer2.metadata;

import java.util.List;

public final class Metadata {
    private final Object[] entries;

    public Metadata(List<?> entries) {
        this.entries = entries.toArray();
    }

    /** The number of entries. */
    public int length() {
        return entries.length;
    }

    /** The entry at an index: an ID3 frame (Id3Frame) or an event message (EventMessage). */
    public Object get(int index) {
        return entries[index];
    }
}
