// Stand-in for ExoPlayer's MetadataOutput, not the real library.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
