// Stand-in for ExoPlayer's DashDownloadHelper, not the real library.
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Loads the MPD; one track group per adaptation set of a period; keys are (period, adaptation set, representation). */
public class DashDownloadHelper extends com.google.android.exoplayer2.offline.DownloadHelper {
    protected final Uri uri;
    protected final DataSource.Factory manifestDataSourceFactory;
    protected com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest;

    public DashDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        manifest = com.google.android.exoplayer2.upstream.ParsingLoadable.load(manifestDataSourceFactory.createDataSource(),
                new com.google.android.exoplayer2.source.dash.manifest.DashManifestParser(), uri);
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        List<TrackGroup> groups = new ArrayList<>();
        for (com.google.android.exoplayer2.source.dash.manifest.DashManifest.AdaptationSet set : manifest.getPeriod(periodIndex).adaptationSets) {
            Format[] formats = new Format[set.representations.size()];
            for (int r = 0; r < formats.length; r++) {
                formats[r] = set.representations.get(r).format;
            }
            groups.add(new TrackGroup(formats));
        }
        return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
    }

    @Override
    public DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        return new com.google.android.exoplayer2.source.dash.offline.DashDownloadAction(uri, false, data, toRepresentationKeys(trackKeys));
    }

    @Override
    public DownloadAction getRemoveAction(byte[] data) {
        return new com.google.android.exoplayer2.source.dash.offline.DashDownloadAction(uri, true, data, Collections.<RepresentationKey>emptyList());
    }

    public static List<RepresentationKey> toRepresentationKeys(List<TrackKey> trackKeys) {
        List<RepresentationKey> keys = new ArrayList<>(trackKeys.size());
        for (TrackKey key : trackKeys) {
            keys.add(new RepresentationKey(key.periodIndex, key.groupIndex, key.trackIndex));
        }
        return keys;
    }

    public static TrackKey toRepresentationKey(RepresentationKey key) {
        return new TrackKey(key.periodIndex, key.adaptationSetIndex, key.representationIndex);
    }
}
