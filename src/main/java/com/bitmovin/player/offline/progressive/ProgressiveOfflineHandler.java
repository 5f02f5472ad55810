/*
 * Handles a progressive source, which is downloaded or deleted as a whole rather than track by
 * track. A single entryState stands for the whole source. initStateMap resets it, restoreStates
 * rebuilds it from saved track states, and onDownloadStateChanged follows live download tasks and
 * tells listeners when it changes. getOfflineOptions exposes that state as options without tracks.
 * getDownloadRequests turns the chosen action into one download or remove action that carries the
 * config as JSON bytes.
 */
package com.bitmovin.player.offline.progressive;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.bitmovin.player.offline.download.DownloadHandler;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.track.TrackState;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloadHelper;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressiveOfflineHandler extends DownloadHandler {
    /**
     * Holds the download state of the whole source. It is written by the state callbacks and read
     * by getOfflineOptions.
     */
    private OfflineOptionEntryState entryState;

    public ProgressiveOfflineHandler(OfflineContentConfig config, String userAgent, Context context) {
        super(config, userAgent, context);
    }

    @Override
    protected void initStateMap() {
        entryState = OfflineOptionEntryState.NOT_DOWNLOADED;
    }

    @Override
    protected void restoreStates(TrackState[] states) {
        // Each saved state overwrites entryState, so the last entry in the array wins. An empty
        // array leaves the value set by initStateMap.
        for (TrackState trackState : states) {
            entryState = stateFromTaskState(trackState.getState(), trackState.isRemoveAction());
        }
    }

    @Override
    protected Uri createUri(SourceItem sourceItem) {
        // Only the first progressive source is used, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return Uri.parse(sourceItem.getProgressiveSources().get(0).getUrl());
    }

    @Override
    protected DownloadHelper createDownloader(DataSource.Factory dataSourceFactory) {
        // The data source factory is not used for a progressive download.
        return new ProgressiveDownloadHelper(getUri());
    }

    @Override
    protected void onDownloadStateChanged(DownloadManager.TaskState downloadState) {
        super.onDownloadStateChanged(downloadState);

        // entryState is updated even when listeners are not told, so the next change is measured
        // against the latest task state.
        OfflineOptionEntryState oldState = entryState;
        OfflineOptionEntryState newState = stateFromTaskState(downloadState.state, downloadState.action.isRemoveAction);
        entryState = newState;
        if (newState != oldState) {
            // task state 2 does not trigger the notification
            if (downloadState.state != 2) {
                onOptionsChanged();
            }
        }
    }

    @Override
    public OfflineContentOptions getOfflineOptions() {
        if (!isPrepared()) {
            throw new IllegalStateException("DownloadHandler not prepared");
        }

        // This is a reference comparison: anything other than the TrackGroupArray.EMPTY instance itself is rejected,
        // even an equal object.
        if (downloader.getTrackGroups(0) != TrackGroupArray.EMPTY) {
            throw new IllegalStateException("Multiple tracks for progressive source are not supported");
        }
        // The returned options carry only the single state for the whole source.
        return createEmptyOptions(entryState);
    }

    @Override
    public List<DownloadAction> getDownloadRequests(OfflineContentOptions options) {
        List<DownloadAction> requests = new ArrayList<>();
        byte[] data = JsonConverter.getInstance().toJson(this.config).getBytes();
        // Only the action from getFirstVideoAction counts, and a null action gives an empty list.
        OfflineOptionEntryAction action = getFirstVideoAction(options);
        if (action == null) {
            return requests;
        }
        // DOWNLOAD adds a download action with an empty key list and DELETE adds a remove action.
        // Any other value matches no case and leaves the list empty.
        switch (action) {
            case DOWNLOAD:
                requests.add(downloader.getDownloadAction(data, Collections.<TrackKey>emptyList()));
                break;
            case DELETE:
                requests.add(downloader.getRemoveAction(data));
                break;
        }
        return requests;
    }
}
