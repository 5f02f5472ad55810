// Stand-in for ExoPlayer's SsDownloadHelper, not the real library.
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Loads the manifest; one track group per stream element; keys are (stream element, track). */
public class SsDownloadHelper extends com.google.android.exoplayer2.offline.DownloadHelper {
    protected final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    private com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest;

    public SsDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        manifest = com.google.android.exoplayer2.upstream.ParsingLoadable.load(manifestDataSourceFactory.createDataSource(), new SsManifestParser(), uri);
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        TrackGroup[] groups = new TrackGroup[manifest.streamElements.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new TrackGroup(manifest.streamElements[i].formats);
        }
        return new TrackGroupArray(groups);
    }

    @Override
    public DownloadAction getDownloadAction(byte[] data, List<com.google.android.exoplayer2.offline.TrackKey> trackKeys) {
        return new com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction(uri, false, data, toStreamKeys(trackKeys));
    }

    @Override
    public DownloadAction getRemoveAction(byte[] data) {
        return new com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction(uri, true, data, Collections.<com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey>emptyList());
    }

    public static List<com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey> toStreamKeys(List<com.google.android.exoplayer2.offline.TrackKey> trackKeys) {
        List<com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey> keys = new ArrayList<>(trackKeys.size());
        for (com.google.android.exoplayer2.offline.TrackKey key : trackKeys) {
            keys.add(new com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey(key.groupIndex, key.trackIndex));
        }
        return keys;
    }
}
