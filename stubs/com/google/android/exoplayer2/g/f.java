// Stand-in for ExoPlayer's MetadataOutput (obfuscated name g.f), not the real library.
package com.google.android.exoplayer2.g;

public interface f {
    void onMetadata(a_2 metadata);
}
