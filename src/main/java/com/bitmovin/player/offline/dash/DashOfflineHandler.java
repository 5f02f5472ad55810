/*
 * Adapts the generic track download handler to DASH sources. It takes the URI from the source
 * item's DASH source and runs downloads through a DashDownloadHelper. It converts stored download
 * actions and serialized track keys to TrackKey lists. getDownloadRequests turns the chosen
 * options into at most two actions, and each one carries the offline config as JSON bytes. The
 * downloader field, getUri and splitActions come from TrackDownloadHandler.
 */
package com.bitmovin.player.offline.dash;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.dash.download.DashDownloadHelper;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.bitmovin.player.offline.download.TrackDownloadHandler;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashOfflineHandler extends TrackDownloadHandler {
    public DashOfflineHandler(OfflineContentConfig config, String userAgent, Context context) {
        super(config, userAgent, context);
    }

    @Override
    protected Uri createUri(SourceItem sourceItem) {
        return Uri.parse(sourceItem.getDashSource().getUrl());
    }

    @Override
    protected DownloadHelper createDownloader(DataSource.Factory dataSourceFactory) {
        // getDownloadRequests later casts the downloader back to DashDownloadHelper, so this
        // method has to keep returning that type.
        return new DashDownloadHelper(getUri(), dataSourceFactory);
    }

    @Override
    protected List<TrackKey> getTrackList(SegmentDownloadAction action) {
        // Any action that is not the DASH type yields an empty track list instead of an error.
        if (!(action instanceof com.google.android.exoplayer2.source.dash.offline.DashDownloadAction)) {
            return Collections.emptyList();
        }

        List<RepresentationKey> keys = ((com.google.android.exoplayer2.source.dash.offline.DashDownloadAction) action).keys;
        // The static helper turns the action's representation keys into the generic TrackKey list.
        return DashDownloadHelper.toStreamKeys(keys);
    }

    @Override
    public List<DownloadAction> getDownloadRequests(OfflineContentOptions options) {
        // The first list from splitActions goes to getDownloadAction and the second, held as
        // deleteKeys, goes to createDashDownloadAction.
        Pair<List<TrackKey>, List<TrackKey>> actions = splitActions(options);

        List<TrackKey> downloadKeys = actions.first;
        List<TrackKey> deleteKeys = actions.second;

        List<DownloadAction> requests = new ArrayList<>();
        // Every request built here gets the same config bytes. For example, three keys to download
        // and none to delete give one action, and two empty lists give an empty result.
        byte[] data = JsonConverter.getInstance().toJson(this.config).getBytes();
        if (downloadKeys.size() != 0) {
            requests.add(downloader.getDownloadAction(data, downloadKeys));
        }

        if (deleteKeys.size() != 0) {
            // This cast relies on createDownloader having built a DashDownloadHelper.
            requests.add(((DashDownloadHelper) downloader).createDashDownloadAction(data, deleteKeys));
        }

        return requests;
    }

    @Override
    protected TrackKey toStreamKey(SerializableTrack key) {
        // Only RepresentationKey instances, such as DashTrackKey, are converted, and anything else
        // yields null.
        if (key instanceof RepresentationKey) {
            return (DashDownloadHelper.toRepresentationKey((RepresentationKey) key));
        }
        return null;
    }
}
