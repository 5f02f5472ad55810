// Stand-in for ExoPlayer's SsDownloader (obfuscated name i.e.b.c), not the real library.
package com.google.android.exoplayer2.i.e.b;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.i.e.a.d;
import com.google.android.exoplayer2.source.ManifestUtil;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The segments are the chunks of every track of every stream element, from the element's URL template. */
public class c extends n<com.google.android.exoplayer2.i.e.a.a_2, d> {
    public c(Uri manifestUri, List<d> streamKeys, com.google.android.exoplayer2.h.g constructorHelper) {
        super(manifestUri, streamKeys, constructorHelper);
    }

    @Override
    protected com.google.android.exoplayer2.i.e.a.a_2 getManifest(DataSource dataSource, Uri uri) throws IOException {
        return com.google.android.exoplayer2.l.u.a(dataSource, new SsManifestParser(), uri);
    }

    @Override
    protected List<n.a_2> getSegments(DataSource dataSource, com.google.android.exoplayer2.i.e.a.a_2 manifest, boolean allowIncompleteList) {
        List<n.a_2> segments = new ArrayList<>();
        for (com.google.android.exoplayer2.i.e.a.a_2.b_2 element : manifest.f) {
            for (Format format : element.j) {
                for (long start : element.chunkStartTimes) {
                    String path = String.valueOf(element.urlTemplate).replace("{bitrate}", String.valueOf(format.bitrate))
                            .replace("{Bitrate}", String.valueOf(format.bitrate)).replace("{start time}", String.valueOf(start))
                            .replace("{start_time}", String.valueOf(start));
                    Uri uri = ManifestUtil.resolve(manifestUri, path);
                    segments.add(new n.a_2(start / 10, new com.google.android.exoplayer2.l.j(uri, null, 0, 0, -1, null, 0)));
                }
            }
        }
        return segments;
    }
}
