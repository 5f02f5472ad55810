// Stand-in for ExoPlayer's SsDownloadHelper (obfuscated name i.e.b.b_2), not the real library.
package com.google.android.exoplayer2.i.e.b;

import android.net.Uri;

import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.i.e.a.d;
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
public class b_2 extends com.google.android.exoplayer2.h.d {
    protected final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    private com.google.android.exoplayer2.i.e.a.a_2 manifest;

    public b_2(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        manifest = com.google.android.exoplayer2.l.u.a(manifestDataSourceFactory.createDataSource(), new SsManifestParser(), uri);
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        TrackGroup[] groups = new TrackGroup[manifest.f.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new TrackGroup(manifest.f[i].j);
        }
        return new TrackGroupArray(groups);
    }

    @Override
    public DownloadAction getDownloadAction(byte[] data, List<o> trackKeys) {
        return new com.google.android.exoplayer2.i.e.b.a_2(uri, false, data, toStreamKeys(trackKeys));
    }

    @Override
    public DownloadAction getRemoveAction(byte[] data) {
        return new com.google.android.exoplayer2.i.e.b.a_2(uri, true, data, Collections.<d>emptyList());
    }

    public static List<d> toStreamKeys(List<o> trackKeys) {
        List<d> keys = new ArrayList<>(trackKeys.size());
        for (o key : trackKeys) {
            keys.add(new d(key.groupIndex, key.trackIndex));
        }
        return keys;
    }
}
