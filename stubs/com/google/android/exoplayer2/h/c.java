// Stand-in for ExoPlayer's DownloadException (obfuscated h.c).
package com.google.android.exoplayer2.h;

import java.io.IOException;

public class c extends IOException {

    public c(String message) {
        super(message);
    }
}
