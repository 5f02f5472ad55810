// Stand-in for ExoPlayer's UnsupportedDrmException, not the real library.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public UnsupportedDrmException(int reason) {
        super("DRM not supported, reason " + reason);
    }
}
