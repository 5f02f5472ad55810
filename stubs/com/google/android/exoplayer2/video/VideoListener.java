// Stand-in for ExoPlayer's VideoListener, not the real library.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
