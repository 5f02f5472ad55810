// Stand-in for ExoPlayer's Assertions.
package com.google.android.exoplayer2.util;

public final class Assertions {

    private Assertions() {
    }

    /** Returns the reference, throwing NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Throws IllegalStateException when the expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
