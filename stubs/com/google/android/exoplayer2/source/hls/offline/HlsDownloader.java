// Stand-in for ExoPlayer's HlsDownloader, not the real library.
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.RenditionKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The segments are each media playlist of the (filtered) master playlist and the segments it lists. */
public class HlsDownloader extends SegmentDownloader<HlsPlaylist, RenditionKey> {
    public HlsDownloader(Uri manifestUri, List<RenditionKey> renditionKeys, com.google.android.exoplayer2.offline.DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, renditionKeys, constructorHelper);
    }

    @Override
    protected HlsPlaylist getManifest(DataSource dataSource, Uri uri) throws IOException {
        return com.google.android.exoplayer2.upstream.ParsingLoadable.load(dataSource, new HlsPlaylistParser(), uri);
    }

    @Override
    protected List<SegmentDownloader.Segment> getSegments(DataSource dataSource, HlsPlaylist manifest, boolean allowIncompleteList)
            throws IOException {
        List<SegmentDownloader.Segment> segments = new ArrayList<>();
        // A lone media playlist yields only its segments here, while ExoPlayer's HlsDownloader
        // also downloads that playlist itself.
        if (manifest instanceof com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist) {
            addSegments(segments, (com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist) manifest);
            return segments;
        }
        for (String url : ((HlsMasterPlaylist) manifest).urls) {
            if (url == null) {
                continue;
            }
            Uri playlistUri = Uri.parse(url);
            segments.add(segment(playlistUri));
            try {
                HlsPlaylist media = getManifest(dataSource, playlistUri);
                if (media instanceof com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist) {
                    addSegments(segments, (com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist) media);
                }
            } catch (IOException e) {
                if (!allowIncompleteList) {
                    throw e;
                }
            }
        }
        return segments;
    }

    private static void addSegments(List<SegmentDownloader.Segment> segments, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist media) {
        for (String url : media.segmentUris) {
            segments.add(segment(Uri.parse(url)));
        }
    }

    private static SegmentDownloader.Segment segment(Uri uri) {
        // Segments start at time 0 and cover the whole resource, with no initialization or key
        // segments, unlike ExoPlayer, which uses each segment's start time and byte range.
        return new SegmentDownloader.Segment(0, new com.google.android.exoplayer2.upstream.DataSpec(uri, null, 0, 0, -1, null, 0));
    }
}
