/*
 * Builds the composite loader that drives several child loaders, and keeps the most recently built
 * one so callers can later ask it for buffered positions by track type.
 */
package com.bitmovin.player.dash;

import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.SequenceableLoader;

public class CompositeLoaderFactory implements CompositeSequenceableLoaderFactory {
    private TrackTypeCompositeLoader compositeLoader;

    @Override // com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory
    public SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders) {
        this.compositeLoader = new TrackTypeCompositeLoader(loaders);
        return this.compositeLoader;
    }

    /**
     * Returns null until createCompositeSequenceableLoader has run; after several calls, only the
     * newest composite is returned.
     */
    public TrackTypeCompositeLoader getCompositeLoader() {
        return this.compositeLoader;
    }
}
