// Stand-in for ExoPlayer's VideoListener (obfuscated name n.g), not the real library.
package com.google.android.exoplayer2.n;

public interface g {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
