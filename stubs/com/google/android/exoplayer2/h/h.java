// Stand-in for ExoPlayer's FilterableManifest (obfuscated h.h): a manifest that can be cut down to some tracks.
package com.google.android.exoplayer2.h;

import java.util.List;

public interface h<T, K> {

    /** A copy that keeps only the tracks of {@code trackKeys}. */
    T copy(List<K> trackKeys);
}
