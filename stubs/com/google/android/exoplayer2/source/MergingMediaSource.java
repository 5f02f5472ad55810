// Stand-in for ExoPlayer's MergingMediaSource, not the real library.
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The timeline and manifest of the first source, the track groups and samples of all. */
public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public void addEventListener(Handler handler, com.google.android.exoplayer2.source.MediaSourceEventListener eventListener) {
        for (MediaSource source : sources) {
            source.addEventListener(handler, eventListener);
        }
    }

    /**
     * Merges without checking that the sources' timelines agree, unlike the library's
     * MergingMediaSource, which fails with an IllegalMergeException when the period counts differ.
     */
    @Override
    public Content load() throws IOException {
        Content first = null;
        List<TrackGroup> groups = new ArrayList<>();
        Map<Format, byte[]> samples = new HashMap<>();
        List<com.google.android.exoplayer2.source.SequenceableLoader> loaders = new ArrayList<>();
        for (MediaSource source : sources) {
            Content content = source.load();
            if (first == null) {
                first = content;
            }
            groups.addAll(content.groups);
            samples.putAll(content.samples);
            loaders.addAll(content.loaders);
        }
        return new Content(first.manifest, first.timeline, groups, samples, loaders);
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format format) {
        sources[0].onDownstreamFormatChanged(trackType, format);
    }
}
