/*
 * Prepares DASH downloads by loading the manifest through ContentProtectionManifestParser, so its
 * DRM rules apply. It also converts representation keys into the track key types used elsewhere in
 * the player. createDashDownloadAction builds actions of this package's type.
 */
package com.bitmovin.player.dash.download;

import android.net.Uri;

import com.bitmovin.player.dash.contentprotection.ContentProtectionManifestParser;
import com.bitmovin.player.offline.track.DashTrackKey;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DashDownloadHelper extends com.google.android.exoplayer2.source.dash.offline.DashDownloadHelper {
    public DashDownloadHelper(Uri manifestUri, DataSource.Factory manifestDataSourceFactory) {
        super(manifestUri, manifestDataSourceFactory);
    }

    @Override // com.google.android.exoplayer2.source.dash.offline.DashDownloadHelper
    protected void prepareInternal() throws IOException {
        // Loads and parses synchronously on the calling thread; this.manifest is set only if the
        // load returns without throwing.
        this.manifest = ParsingLoadable.load(this.manifestDataSourceFactory.createDataSource(), new ContentProtectionManifestParser(), this.uri);
    }

    public com.google.android.exoplayer2.source.dash.offline.DashDownloadAction createDashDownloadAction(byte[] data, List<TrackKey> streamKeys) {
        // isRemoveAction is passed as true, so the superclass receives no keys while the subclass
        // still stores them sorted.
        return new DashDownloadAction(this.uri, true, data, toRepresentationKeys(streamKeys));
    }

    /**
     * Produces a list of the same size and order as the input, with one TrackKey per
     * representation key.
     */
    public static List<TrackKey> toStreamKeys(List<RepresentationKey> keys) {
        List<TrackKey> result = new ArrayList<>(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            result.add(toStreamKey(keys.get(i)));
        }
        return result;
    }

    public static TrackKey toStreamKey(RepresentationKey key) {
        return new TrackKey(key.periodIndex, key.adaptationSetIndex, key.representationIndex);
    }

    /**
     * Performs the same conversion, but to DashTrackKey entries used for offline storage.
     */
    public static List<SerializableTrack> toOfflineStreamKeys(List<RepresentationKey> keys) {
        List<SerializableTrack> offlineStreamKeys = new ArrayList<>(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            RepresentationKey key = keys.get(i);
            offlineStreamKeys.add(new DashTrackKey(key.periodIndex, key.adaptationSetIndex, key.representationIndex));
        }
        return offlineStreamKeys;
    }
}
