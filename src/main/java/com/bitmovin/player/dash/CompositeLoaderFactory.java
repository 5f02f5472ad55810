package com.bitmovin.player.dash;

import com.google.android.exoplayer2.i.f;
import com.google.android.exoplayer2.i.u;

public class CompositeLoaderFactory implements f {
    /**
     * Holds only the loader from the latest call, and is null until one is created.
     */
    private TrackTypeCompositeLoader compositeLoader;

    @Override // com.google.android.exoplayer2.i.f
    public u createCompositeSequenceableLoader(u... loaders) {
        this.compositeLoader = new TrackTypeCompositeLoader(loaders);
        return this.compositeLoader;
    }

    public TrackTypeCompositeLoader getCompositeLoader() {
        return this.compositeLoader;
    }
}
