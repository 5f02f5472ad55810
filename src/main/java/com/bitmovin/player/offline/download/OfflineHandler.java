/*
 * A contract for a per-item offline handler: listing track options, turning a chosen option set
 * into download actions, building a remove action, reporting prepare status, pausing, resuming and
 * releasing.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.offline.options.OfflineContentOptions;

import java.util.List;

public interface OfflineHandler {
    void release();

    OfflineContentOptions getOfflineOptions();

    List<com.google.android.exoplayer2.offline.DownloadAction> getDownloadRequests(OfflineContentOptions options);

    boolean isPrepared();

    boolean isPrepareFailed();

    com.google.android.exoplayer2.offline.DownloadAction createRemoveAction();

    void setListener(DownloadListener l);

    void pauseDownloads();

    void resumeDownloads();
}
