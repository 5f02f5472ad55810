// Stand-in for ExoPlayer's SubtitleDecoderException (obfuscated j.g_2).
package com.google.android.exoplayer2.j;

public class g_2 extends Exception {

    public g_2(String message) {
        super(message);
    }

    public g_2(String message, Throwable cause) {
        super(message, cause);
    }
}
