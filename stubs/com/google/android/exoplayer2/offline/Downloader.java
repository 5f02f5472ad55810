// Part of the ExoPlayer stand-in: what a download action's downloader does (ExoPlayer's Downloader).
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {

    /** Copies the content into the cache; stops with InterruptedException when the thread is interrupted. */
    void download() throws InterruptedException, IOException;

    /** Removes the content from the cache. */
    void remove() throws InterruptedException;

    /** 0..100, or negative when unknown. */
    float getDownloadPercentage();
}
