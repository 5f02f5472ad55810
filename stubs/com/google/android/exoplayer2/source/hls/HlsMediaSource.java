// Stand-in for ExoPlayer's HlsMediaSource, not the real library: loads and parses the playlists, plays nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The variants make one video group, each audio and subtitle rendition a group of its own. The first
 * variant's media playlist gives the duration and whether the stream is live.
 */
public final class HlsMediaSource extends BaseMediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends HlsPlaylist> parser;
    private final com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory loaderFactory;

    private HlsMediaSource(Uri uri, Factory factory) {
        this.uri = uri;
        this.dataSourceFactory = factory.dataSourceFactory;
        this.parser = factory.parser != null ? factory.parser : new HlsPlaylistParser();
        this.loaderFactory = factory.loaderFactory;
    }

    /**
     * This synchronous load() belongs to the stub only; ExoPlayer's HlsMediaSource has no such
     * method and loads playlists asynchronously through a playlist tracker, building media periods
     * on request.
     */
    @Override
    public Content load() throws IOException {
        HlsPlaylist playlist = com.google.android.exoplayer2.upstream.ParsingLoadable.load(dataSourceFactory.createDataSource(), parser, uri);
        onLoaded(0);
        List<TrackGroup> groups = new ArrayList<>();
        List<com.google.android.exoplayer2.source.SequenceableLoader> loaders = new ArrayList<>();
        HlsMasterPlaylist master = playlist instanceof HlsMasterPlaylist ? (HlsMasterPlaylist) playlist : null;
        HlsMediaPlaylist media;
        if (master != null) {
            List<Integer> variants = master.indicesOf(0);
            if (!variants.isEmpty()) {
                Format[] formats = new Format[variants.size()];
                for (int i = 0; i < formats.length; i++) {
                    formats[i] = master.formats.get(variants.get(i));
                }
                groups.add(new TrackGroup(formats));
                loaders.add(new com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper(3));
            }
            for (int type = 1; type <= 2; type++) {
                for (int index : master.indicesOf(type)) {
                    groups.add(new TrackGroup(master.formats.get(index)));
                    loaders.add(new com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper(type == 1 ? 2 : 1));
                }
            }
            String first = variants.isEmpty() ? null : master.urls.get(variants.get(0));
            HlsPlaylist loaded = first == null ? null
                    : com.google.android.exoplayer2.upstream.ParsingLoadable.load(dataSourceFactory.createDataSource(), parser, Uri.parse(first));
            media = loaded instanceof HlsMediaPlaylist ? (HlsMediaPlaylist) loaded : null;
        } else {
            media = (HlsMediaPlaylist) playlist;
            groups.add(new TrackGroup(new Format("0", "video/avc", null, -1, -1, -1, -1, -1, -1, 0, null,
                    media.drmInitData)));
            loaders.add(new com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper(3));
        }
        if (loaderFactory != null) {
            // The composite loader this returns is discarded here, whereas ExoPlayer's HLS media
            // period keeps it to drive loading across its sample stream wrappers.
            loaderFactory.createCompositeSequenceableLoader(loaders.toArray(new com.google.android.exoplayer2.source.SequenceableLoader[0]));
        }
        boolean live = media != null && (media.playlistType == 2 || (media.playlistType == 0 && !media.hasEndTag));
        long durationUs = media == null ? com.google.android.exoplayer2.C.TIME_UNSET : media.durationUs;
        return new Content(new com.google.android.exoplayer2.source.hls.HlsManifest(master, media),
                new SinglePeriodTimeline(durationUs, 0, live), groups, Collections.emptyMap(), loaders);
    }

    public static final class Factory implements AdsMediaSource.MediaSourceFactory {
        private final DataSource.Factory dataSourceFactory;
        private com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends HlsPlaylist> parser;
        private com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory loaderFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** Sets the playlist parser. */
        public Factory setPlaylistParser(com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends HlsPlaylist> playlistParser) {
            this.parser = playlistParser;
            return this;
        }

        /** Sets the composite sequenceable loader factory. */
        public Factory setCompositeSequenceableLoaderFactory(com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory) {
            this.loaderFactory = compositeSequenceableLoaderFactory;
            return this;
        }

        @Override
        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, this);
        }
    }
}
