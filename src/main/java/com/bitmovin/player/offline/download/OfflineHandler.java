package com.bitmovin.player.offline.download;

import com.bitmovin.player.offline.options.OfflineContentOptions;

import java.util.List;

/**
 * Covers one offline content item. In DownloadHandler, getOfflineOptions needs isPrepared to be
 * true.
 */
public interface OfflineHandler {
    void release();

    OfflineContentOptions getOfflineOptions();

    List<com.google.android.exoplayer2.h.b_2> getDownloadRequests(OfflineContentOptions options);

    boolean isPrepared();

    boolean isPrepareFailed();

    com.google.android.exoplayer2.h.b_2 createRemoveAction();

    void setListener(DownloadListener l);

    void pauseDownloads();

    void resumeDownloads();
}
