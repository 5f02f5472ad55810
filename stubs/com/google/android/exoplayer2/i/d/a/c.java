// Stand-in for ExoPlayer's HlsDownloader (obfuscated name i.d.a.c), not the real library.
package com.google.android.exoplayer2.i.d.a;

import android.net.Uri;

import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.i.d.b.HlsMasterPlaylist;
import com.google.android.exoplayer2.i.d.b.d;
import com.google.android.exoplayer2.i.d.b.g;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The segments are each media playlist of the (filtered) master playlist and the segments it lists. */
public class c extends n<d, g> {
    public c(Uri manifestUri, List<g> renditionKeys, com.google.android.exoplayer2.h.g constructorHelper) {
        super(manifestUri, renditionKeys, constructorHelper);
    }

    @Override
    protected d getManifest(DataSource dataSource, Uri uri) throws IOException {
        return com.google.android.exoplayer2.l.u.a(dataSource, new HlsPlaylistParser(), uri);
    }

    @Override
    protected List<n.a_2> getSegments(DataSource dataSource, d manifest, boolean allowIncompleteList)
            throws IOException {
        List<n.a_2> segments = new ArrayList<>();
        if (manifest instanceof com.google.android.exoplayer2.i.d.b.c) {
            addSegments(segments, (com.google.android.exoplayer2.i.d.b.c) manifest);
            return segments;
        }
        for (String url : ((HlsMasterPlaylist) manifest).urls) {
            if (url == null) {
                continue;
            }
            Uri playlistUri = Uri.parse(url);
            segments.add(segment(playlistUri));
            try {
                d media = getManifest(dataSource, playlistUri);
                if (media instanceof com.google.android.exoplayer2.i.d.b.c) {
                    addSegments(segments, (com.google.android.exoplayer2.i.d.b.c) media);
                }
            } catch (IOException e) {
                if (!allowIncompleteList) {
                    throw e;
                }
            }
        }
        return segments;
    }

    private static void addSegments(List<n.a_2> segments, com.google.android.exoplayer2.i.d.b.c media) {
        for (String url : media.segmentUris) {
            segments.add(segment(Uri.parse(url)));
        }
    }

    private static n.a_2 segment(Uri uri) {
        return new n.a_2(0, new com.google.android.exoplayer2.l.j(uri, null, 0, 0, -1, null, 0));
    }
}
