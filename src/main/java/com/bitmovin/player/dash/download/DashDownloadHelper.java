package com.bitmovin.player.dash.download;

import android.net.Uri;

import com.bitmovin.player.dash.contentprotection.ContentProtectionManifestParser;
import com.bitmovin.player.offline.track.DashTrackKey;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.i.c.a.i;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.l.u;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DashDownloadHelper extends com.google.android.exoplayer2.i.c.b.b_2 {
    public DashDownloadHelper(Uri manifestUri, DataSource.Factory manifestDataSourceFactory) {
        super(manifestUri, manifestDataSourceFactory);
    }

    @Override // com.google.android.exoplayer2.i.c.b.b_2
    protected void prepareInternal() throws IOException {
        // Parses the manifest with ContentProtectionManifestParser, so DRM init data follows its
        // rules.
        this.manifest = u.a(this.manifestDataSourceFactory.createDataSource(), new ContentProtectionManifestParser(), this.uri);
    }

    public com.google.android.exoplayer2.i.c.b.a_2 createDashDownloadAction(byte[] data, List<o> streamKeys) {
        // Always builds a remove action for the given keys.
        return new DashDownloadAction(this.uri, true, data, toRepresentationKeys(streamKeys));
    }

    /**
     * The output keeps input order with one key per entry. An empty list gives an empty list.
     */
    public static List<o> toStreamKeys(List<i> keys) {
        List<o> result = new ArrayList<>(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            result.add(toStreamKey(keys.get(i)));
        }
        return result;
    }

    public static o toStreamKey(i key) {
        // Period, adaptation set and representation index carry over unchanged.
        return new o(key.periodIndex, key.adaptationSetIndex, key.representationIndex);
    }

    /**
     * Uses the same three indices as toStreamKey, wrapped as DashTrackKey for offline tracks.
     */
    public static List<SerializableTrack> toOfflineStreamKeys(List<i> keys) {
        List<SerializableTrack> offlineStreamKeys = new ArrayList<>(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            i key = keys.get(i);
            offlineStreamKeys.add(new DashTrackKey(key.periodIndex, key.adaptationSetIndex, key.representationIndex));
        }
        return offlineStreamKeys;
    }
}
