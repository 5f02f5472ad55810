// Stand-in for ExoPlayer's FilterableManifest: a manifest that can be cut down to some tracks.
package com.google.android.exoplayer2.offline;

import java.util.List;

public interface FilterableManifest<T, K> {

    /** A copy that keeps only the tracks of {@code trackKeys}. */
    T copy(List<K> trackKeys);
}
