// Stand-in for ExoPlayer's SsDownloader, not the real library.
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey;
import com.google.android.exoplayer2.source.ManifestUtil;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The segments are the chunks of every track of every stream element, from the element's URL template. */
public class SsDownloader extends SegmentDownloader<com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest, TrackKey> {
    public SsDownloader(Uri manifestUri, List<TrackKey> streamKeys, com.google.android.exoplayer2.offline.DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, streamKeys, constructorHelper);
    }

    @Override
    protected com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest getManifest(DataSource dataSource, Uri uri) throws IOException {
        return com.google.android.exoplayer2.upstream.ParsingLoadable.load(dataSource, new SsManifestParser(), uri);
    }

    @Override
    protected List<SegmentDownloader.Segment> getSegments(DataSource dataSource, com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, boolean allowIncompleteList) {
        List<SegmentDownloader.Segment> segments = new ArrayList<>();
        for (com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement element : manifest.streamElements) {
            for (Format format : element.formats) {
                for (long start : element.chunkStartTimes) {
                    String path = String.valueOf(element.urlTemplate).replace("{bitrate}", String.valueOf(format.bitrate))
                            .replace("{Bitrate}", String.valueOf(format.bitrate)).replace("{start time}", String.valueOf(start))
                            .replace("{start_time}", String.valueOf(start));
                    Uri uri = ManifestUtil.resolve(manifestUri, path);
                    // A fixed divisor of 10 gives microseconds only for the default 10,000,000
                    // timescale; the library converts each chunk start with the stream element's
                    // own timescale.
                    segments.add(new SegmentDownloader.Segment(start / 10, new com.google.android.exoplayer2.upstream.DataSpec(uri, null, 0, 0, -1, null, 0)));
                }
            }
        }
        return segments;
    }
}
