// Stand-in for ExoPlayer's DashDownloader (obfuscated name i.c.b.c), not the real library.
package com.google.android.exoplayer2.i.c.b;

import android.net.Uri;

import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.i.c.a.b_2;
import com.google.android.exoplayer2.i.c.a.i;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The segments are every media URI of every representation of the (filtered) MPD. */
public class c extends n<b_2, i> {
    public c(Uri manifestUri, List<i> representationKeys, com.google.android.exoplayer2.h.g constructorHelper) {
        super(manifestUri, representationKeys, constructorHelper);
    }

    @Override
    protected b_2 getManifest(DataSource dataSource, Uri uri) throws IOException {
        return com.google.android.exoplayer2.l.u.a(dataSource, new com.google.android.exoplayer2.i.c.a.c(), uri);
    }

    @Override
    protected List<n.a_2> getSegments(DataSource dataSource, b_2 manifest, boolean allowIncompleteList) {
        List<n.a_2> segments = new ArrayList<>();
        for (int p = 0; p < manifest.a(); p++) {
            for (b_2.AdaptationSet set : manifest.a(p).adaptationSets) {
                for (b_2.Representation representation : set.representations) {
                    for (Uri uri : representation.segmentUris) {
                        segments.add(new n.a_2(0, new com.google.android.exoplayer2.l.j(uri, null, 0, 0, -1, null, 0)));
                    }
                }
            }
        }
        return segments;
    }
}
