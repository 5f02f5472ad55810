// Stand-in for ExoPlayer's MediaSource, not the real library.
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface MediaSource {
    void addEventListener(Handler handler, com.google.android.exoplayer2.source.MediaSourceEventListener eventListener);

    /** Stand-in hook for the player: loads the manifest or file (blocking, off the main thread). */
    Content load() throws IOException;

    /** Stand-in hook for the player: reports the format now being (pretend-)loaded for a track type. */
    void onDownstreamFormatChanged(int trackType, Format format);

    final class MediaPeriodId {
        public final int periodIndex;

        public MediaPeriodId(int periodIndex) {
            this.periodIndex = periodIndex;
        }
    }

    /** What a source found: its manifest, its timeline, its track groups and the samples of side-loaded files. */
    final class Content {
        public final Object manifest;
        public final Timeline timeline;
        public final List<TrackGroup> groups;
        public final Map<Format, byte[]> samples;
        public final List<com.google.android.exoplayer2.source.SequenceableLoader> loaders;
        /** Timed metadata entries by position in ms, handed to the metadata outputs as playback passes them. */
        public final java.util.TreeMap<Long, List<Object>> metadata = new java.util.TreeMap<>();

        public Content(Object manifest, Timeline timeline, List<TrackGroup> groups, Map<Format, byte[]> samples,
                List<com.google.android.exoplayer2.source.SequenceableLoader> loaders) {
            this.manifest = manifest;
            this.timeline = timeline;
            this.groups = groups;
            this.samples = samples;
            this.loaders = loaders;
        }
    }
}
