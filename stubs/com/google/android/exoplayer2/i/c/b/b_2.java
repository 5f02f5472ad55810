// Stand-in for ExoPlayer's DashDownloadHelper (obfuscated name i.c.b.b_2), not the real library.
package com.google.android.exoplayer2.i.c.b;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.i.c.a.i;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Loads the MPD; one track group per adaptation set of a period; keys are (period, adaptation set, representation). */
public class b_2 extends com.google.android.exoplayer2.h.d {
    protected final Uri uri;
    protected final DataSource.Factory manifestDataSourceFactory;
    protected com.google.android.exoplayer2.i.c.a.b_2 manifest;

    public b_2(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        manifest = com.google.android.exoplayer2.l.u.a(manifestDataSourceFactory.createDataSource(),
                new com.google.android.exoplayer2.i.c.a.c(), uri);
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        List<TrackGroup> groups = new ArrayList<>();
        for (com.google.android.exoplayer2.i.c.a.b_2.AdaptationSet set : manifest.a(periodIndex).adaptationSets) {
            Format[] formats = new Format[set.representations.size()];
            for (int r = 0; r < formats.length; r++) {
                formats[r] = set.representations.get(r).format;
            }
            groups.add(new TrackGroup(formats));
        }
        return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
    }

    @Override
    public DownloadAction getDownloadAction(byte[] data, List<o> trackKeys) {
        return new com.google.android.exoplayer2.i.c.b.a_2(uri, false, data, toRepresentationKeys(trackKeys));
    }

    @Override
    public DownloadAction getRemoveAction(byte[] data) {
        return new com.google.android.exoplayer2.i.c.b.a_2(uri, true, data, Collections.<i>emptyList());
    }

    public static List<i> toRepresentationKeys(List<o> trackKeys) {
        List<i> keys = new ArrayList<>(trackKeys.size());
        for (o key : trackKeys) {
            keys.add(new i(key.periodIndex, key.groupIndex, key.trackIndex));
        }
        return keys;
    }

    public static o toRepresentationKey(i key) {
        return new o(key.periodIndex, key.adaptationSetIndex, key.representationIndex);
    }
}
