// Stand-in for ExoPlayer's DashDownloader, not the real library.
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The segments are every media URI of every representation of the (filtered) MPD. */
public class DashDownloader extends SegmentDownloader<DashManifest, RepresentationKey> {
    public DashDownloader(Uri manifestUri, List<RepresentationKey> representationKeys, com.google.android.exoplayer2.offline.DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, representationKeys, constructorHelper);
    }

    @Override
    protected DashManifest getManifest(DataSource dataSource, Uri uri) throws IOException {
        return com.google.android.exoplayer2.upstream.ParsingLoadable.load(dataSource, new com.google.android.exoplayer2.source.dash.manifest.DashManifestParser(), uri);
    }

    @Override
    protected List<SegmentDownloader.Segment> getSegments(DataSource dataSource, DashManifest manifest, boolean allowIncompleteList) {
        List<SegmentDownloader.Segment> segments = new ArrayList<>();
        for (int p = 0; p < manifest.getPeriodCount(); p++) {
            for (DashManifest.AdaptationSet set : manifest.getPeriod(p).adaptationSets) {
                for (DashManifest.Representation representation : set.representations) {
                    for (Uri uri : representation.segmentUris) {
                        // Each URI becomes a whole-resource segment at time 0, unlike ExoPlayer's
                        // DashDownloader, which takes initialization, index and media segments
                        // from each representation's index, with real start times and byte ranges.
                        segments.add(new SegmentDownloader.Segment(0, new com.google.android.exoplayer2.upstream.DataSpec(uri, null, 0, 0, -1, null, 0)));
                    }
                }
            }
        }
        return segments;
    }
}
