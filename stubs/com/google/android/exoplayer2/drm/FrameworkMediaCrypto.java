// Stand-in for ExoPlayer's FrameworkMediaCrypto, not the real library.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
