/*
 * Adapts the generic track download handler to HLS sources. It takes the URI from the source
 * item's HLS source and runs downloads through an HlsDownloadHelper. It converts stored rendition
 * actions and serialized keys to TrackKey lists. Unlike the DASH and Smooth handlers, both
 * conversions call instance methods on the downloader, so they need it to exist already.
 * getDownloadRequests builds at most two actions, and each carries the config as JSON bytes.
 */
package com.bitmovin.player.offline.hls;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.download.hls.HlsDownloadHelper;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.bitmovin.player.offline.download.TrackDownloadHandler;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HlsOfflineHandler extends TrackDownloadHandler {
    public HlsOfflineHandler(OfflineContentConfig config, String userAgent, Context context) {
        super(config, userAgent, context);
    }

    @Override
    protected Uri createUri(SourceItem sourceItem) {
        return Uri.parse(sourceItem.getHlsSource().getUrl());
    }

    @Override
    protected DownloadHelper createDownloader(DataSource.Factory dataSourceFactory) {
        // getTrackList, getDownloadRequests and toStreamKey all cast the downloader back to
        // HlsDownloadHelper, so this method has to keep returning that type.
        return new HlsDownloadHelper(getUri(), dataSourceFactory);
    }

    @Override
    protected List<TrackKey> getTrackList(SegmentDownloadAction action) {
        // Any action that is not the HLS type yields an empty track list instead of an error.
        if (!(action instanceof com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction)) {
            return Collections.emptyList();
        }

        List<com.google.android.exoplayer2.source.hls.playlist.RenditionKey> keys = ((com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction) action).keys;
        // The conversion goes through the downloader instance rather than a static helper.
        return ((HlsDownloadHelper) downloader).getTrackKeys(keys);
    }

    @Override
    public List<DownloadAction> getDownloadRequests(OfflineContentOptions options) {
        // The first list from splitActions goes to getDownloadAction and the second, held as
        // deleteKeys, goes to createRenditionAction.
        Pair<List<TrackKey>, List<TrackKey>> actions = splitActions(options);

        List<TrackKey> downloadKeys = actions.first;
        List<TrackKey> deleteKeys = actions.second;

        List<DownloadAction> requests = new ArrayList<>();
        // Every request shares these config bytes. Two empty lists give an empty result, and two
        // non-empty lists give the download action first and then the rendition action.
        byte[] data = JsonConverter.getInstance().toJson(this.config).getBytes();
        if (downloadKeys.size() != 0) {
            requests.add(downloader.getDownloadAction(data, downloadKeys));
        }

        if (deleteKeys.size() != 0) {
            requests.add(((HlsDownloadHelper) downloader).createRenditionAction(data, deleteKeys));
        }

        return requests;
    }

    @Override
    protected TrackKey toStreamKey(SerializableTrack key) {
        // HlsTrackKey passes this check because it extends RenditionKey.
        if (key instanceof com.google.android.exoplayer2.source.hls.playlist.RenditionKey) {
            // Keys of another format give null rather than a track key.
            return ((HlsDownloadHelper) downloader).toTrackKey((com.google.android.exoplayer2.source.hls.playlist.RenditionKey) key);
        }
        return null;
    }
}
