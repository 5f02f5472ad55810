// Stand-in for ExoPlayer's SubtitleDecoderException.
package com.google.android.exoplayer2.text;

public class SubtitleDecoderException extends Exception {

    public SubtitleDecoderException(String message) {
        super(message);
    }

    public SubtitleDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
