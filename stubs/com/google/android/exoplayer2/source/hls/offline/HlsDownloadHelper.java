// Stand-in for ExoPlayer's HlsDownloadHelper, not the real library.
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.RenditionKey;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the master playlist; one track group per rendition type present (variants 0, audio 1, subtitles 2),
 * whose types renditionTypes lists in group order. A media playlist alone is one variant.
 */
public class HlsDownloadHelper extends com.google.android.exoplayer2.offline.DownloadHelper {
    protected final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    protected int[] renditionTypes;
    private TrackGroupArray trackGroups;

    public HlsDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        HlsPlaylist playlist = com.google.android.exoplayer2.upstream.ParsingLoadable.load(manifestDataSourceFactory.createDataSource(),
                new HlsPlaylistParser(), uri);
        List<TrackGroup> groups = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        if (playlist instanceof HlsMasterPlaylist) {
            HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
            for (int type = 0; type <= 2; type++) {
                List<Integer> indices = master.indicesOf(type);
                if (indices.isEmpty()) {
                    continue;
                }
                Format[] formats = new Format[indices.size()];
                for (int i = 0; i < formats.length; i++) {
                    formats[i] = master.formats.get(indices.get(i));
                }
                groups.add(new TrackGroup(formats));
                types.add(type);
            }
        } else {
            // A lone media playlist gives one variant group with a fixed avc format here, while
            // ExoPlayer's HlsDownloadHelper reports no track groups and no rendition types for it.
            groups.add(new TrackGroup(new Format("0", "video/avc", null, -1, -1, -1, -1, -1, -1, 0, null, null)));
            types.add(0);
        }
        int[] renditionTypes = new int[types.size()];
        for (int i = 0; i < renditionTypes.length; i++) {
            renditionTypes[i] = types.get(i);
        }
        this.trackGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
        this.renditionTypes = renditionTypes;
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        return trackGroups;
    }

    @Override
    public DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        return new com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction(uri, false, data, toRenditionKeys(trackKeys, renditionTypes));
    }

    @Override
    public DownloadAction getRemoveAction(byte[] data) {
        return new com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction(uri, true, data, Collections.<RenditionKey>emptyList());
    }

    public static List<RenditionKey> toRenditionKeys(List<TrackKey> trackKeys, int[] renditionTypes) {
        List<RenditionKey> keys = new ArrayList<>(trackKeys.size());
        for (TrackKey key : trackKeys) {
            keys.add(new RenditionKey(renditionTypes[key.groupIndex], key.trackIndex));
        }
        return keys;
    }
}
