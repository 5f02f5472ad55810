// Stand-in for ExoPlayer's Metadata (obfuscated name g.a_2), not the real library.
package com.google.android.exoplayer2.g;

import java.util.List;

public final class a_2 {
    private final Object[] entries;

    public a_2(List<?> entries) {
        this.entries = entries.toArray();
    }

    /** The number of entries. */
    public int a() {
        return entries.length;
    }

    /** The entry at an index: an ID3 frame (g.b.h) or an event message (g.a.a_2). */
    public Object a(int index) {
        return entries[index];
    }
}
