// Stand-in for ExoPlayer's KeysExpiredException, not the real library.
package com.google.android.exoplayer2.drm;

public final class KeysExpiredException extends Exception {
}
