// Stand-in for ExoPlayer's Assertions (obfuscated m.a_2).
package com.google.android.exoplayer2.m;

public final class a_2 {

    private a_2() {
    }

    /** Returns the reference, throwing NullPointerException when it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Throws IllegalStateException when the expression is false. */
    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
