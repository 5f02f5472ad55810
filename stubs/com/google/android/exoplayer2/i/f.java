// Stand-in for ExoPlayer's CompositeSequenceableLoaderFactory (obfuscated name i.f), not the real library.
package com.google.android.exoplayer2.i;

public interface f {
    u createCompositeSequenceableLoader(u... loaders);
}
