// Stand-in for ExoPlayer's ExoPlaybackException, not the real library.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
