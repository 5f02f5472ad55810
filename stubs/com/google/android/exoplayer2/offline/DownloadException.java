// Stand-in for ExoPlayer's DownloadException.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public class DownloadException extends IOException {

    public DownloadException(String message) {
        super(message);
    }
}
