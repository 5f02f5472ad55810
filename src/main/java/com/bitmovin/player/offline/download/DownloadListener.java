package com.bitmovin.player.offline.download;

/**
 * Told by an OfflineHandler what happens to the downloads of its content.
 */
public interface DownloadListener {
    /**
     * Progress in percent; exactly 100 means done.
     */
    void onProgress(float progress);

    void onDownloadCompleted();

    void onPaused();

    void onResumed();

    /**
     * The download state of some options changed, so they should be fetched again.
     */
    void onFetchOptions();

    void onError(int errorCode, String... args);
}
