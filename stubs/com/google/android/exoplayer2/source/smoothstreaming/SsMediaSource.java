// Stand-in for ExoPlayer's SsMediaSource, not the real library: loads and parses the manifest, plays nothing.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One track group per stream element. */
public final class SsMediaSource extends BaseMediaSource {
    private final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    private final com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends SsManifest> parser;
    private final com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory loaderFactory;

    private SsMediaSource(Uri uri, Factory factory) {
        this.uri = uri;
        this.manifestDataSourceFactory = factory.manifestDataSourceFactory;
        this.parser = factory.parser != null ? factory.parser : new SsManifestParser();
        this.loaderFactory = factory.loaderFactory;
    }

    @Override
    public Content load() throws IOException {
        SsManifest manifest = com.google.android.exoplayer2.upstream.ParsingLoadable.load(manifestDataSourceFactory.createDataSource(), parser, uri);
        onLoaded(0);
        List<TrackGroup> groups = new ArrayList<>();
        List<com.google.android.exoplayer2.source.SequenceableLoader> loaders = new ArrayList<>();
        for (SsManifest.StreamElement element : manifest.streamElements) {
            if (element.formats.length > 0) {
                groups.add(new TrackGroup(element.formats));
                loaders.add(new com.google.android.exoplayer2.source.chunk.ChunkSampleStream(element.type));
            }
        }
        if (loaderFactory != null) {
            // The composite loader built here is discarded; the library keeps it and uses it to
            // drive loading of the chunk sample streams.
            loaderFactory.createCompositeSequenceableLoader(loaders.toArray(new com.google.android.exoplayer2.source.SequenceableLoader[0]));
        }
        long windowUs = manifest.isLive && manifest.dvrWindowLengthUs > 0 ? manifest.dvrWindowLengthUs : manifest.durationUs;
        return new Content(manifest, new SinglePeriodTimeline(windowUs, 0, manifest.isLive), groups,
                Collections.emptyMap(), loaders);
    }

    public static final class Factory implements AdsMediaSource.MediaSourceFactory {
        private final DataSource.Factory manifestDataSourceFactory;
        private com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends SsManifest> parser;
        private com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory loaderFactory;

        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            // The chunk source factory is ignored here; the library's factory keeps it and uses it
            // to build each stream element's chunk source.
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        /** Sets the manifest parser. */
        public Factory setManifestParser(com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<? extends SsManifest> manifestParser) {
            this.parser = manifestParser;
            return this;
        }

        /** Sets the composite sequenceable loader factory. */
        public Factory setCompositeSequenceableLoaderFactory(com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory) {
            this.loaderFactory = compositeSequenceableLoaderFactory;
            return this;
        }

        @Override
        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri, this);
        }
    }
}
