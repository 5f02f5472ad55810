// Stand-in for ExoPlayer's DashMediaSource, not the real library: loads and parses the MPD, plays nothing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One track group per adaptation set of the first period. */
public final class DashMediaSource extends BaseMediaSource {
    private final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    private final com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends DashManifest> parser;
    private final com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory loaderFactory;

    private DashMediaSource(Uri uri, Factory factory) {
        this.uri = uri;
        this.manifestDataSourceFactory = factory.manifestDataSourceFactory;
        this.parser = factory.parser != null ? factory.parser : new com.google.android.exoplayer2.source.dash.manifest.DashManifestParser();
        this.loaderFactory = factory.loaderFactory;
    }

    @Override
    public Content load() throws IOException {
        DashManifest manifest = com.google.android.exoplayer2.upstream.ParsingLoadable.load(manifestDataSourceFactory.createDataSource(), parser, uri);
        onLoaded(0);
        List<TrackGroup> groups = new ArrayList<>();
        List<com.google.android.exoplayer2.source.SequenceableLoader> loaders = new ArrayList<>();
        if (manifest.getPeriodCount() > 0) {
            // Only the first period becomes track groups and a single-period timeline, whereas the
            // library's DashMediaSource gives its timeline one period per manifest period.
            for (DashManifest.AdaptationSet set : manifest.getPeriod(0).adaptationSets) {
                Format[] formats = new Format[set.representations.size()];
                for (int i = 0; i < formats.length; i++) {
                    formats[i] = set.representations.get(i).format;
                }
                if (formats.length > 0) {
                    groups.add(new TrackGroup(formats));
                    loaders.add(new com.google.android.exoplayer2.source.chunk.ChunkSampleStream(set.type));
                }
            }
        }
        if (loaderFactory != null) {
            loaderFactory.createCompositeSequenceableLoader(loaders.toArray(new com.google.android.exoplayer2.source.SequenceableLoader[0]));
        }
        long windowMs = manifest.dynamic && manifest.timeShiftBufferDepthMs != C.TIME_UNSET ? manifest.timeShiftBufferDepthMs
                : manifest.durationMs;
        Content content = new Content(manifest, new SinglePeriodTimeline(windowMs == C.TIME_UNSET ? C.TIME_UNSET
                : windowMs * 1000, 0, manifest.dynamic), groups, Collections.emptyMap(), loaders);
        if (manifest.getPeriodCount() > 0) {
            content.metadata.putAll(manifest.getPeriod(0).events);
        }
        return content;
    }

    public static final class Factory implements AdsMediaSource.MediaSourceFactory {
        private final DataSource.Factory manifestDataSourceFactory;
        private com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends DashManifest> parser;
        private com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory loaderFactory;

        /**
         * The chunk source factory is ignored here, while the library's factory keeps it to load
         * media chunks during playback.
         */
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        /** Sets the manifest parser. */
        public Factory setManifestParser(com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends DashManifest> manifestParser) {
            this.parser = manifestParser;
            return this;
        }

        /** Sets the composite sequenceable loader factory. */
        public Factory setCompositeSequenceableLoaderFactory(com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory) {
            this.loaderFactory = compositeSequenceableLoaderFactory;
            return this;
        }

        @Override
        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri, this);
        }
    }
}
