// Stand-in for ExoPlayer's CompositeSequenceableLoaderFactory, not the real library.
package com.google.android.exoplayer2.source;

public interface CompositeSequenceableLoaderFactory {
    SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders);
}
