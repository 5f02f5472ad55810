// Stand-in for ExoPlayer's SsManifest, not the real library.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

/** A SmoothStreaming manifest: duration, live flag and DVR window, and its stream elements. */
public class SsManifest implements com.google.android.exoplayer2.offline.FilterableManifest<SsManifest, TrackKey> {
    public final long durationUs;
    public final boolean isLive;
    public final long dvrWindowLengthUs;
    public final StreamElement[] streamElements;

    public SsManifest(long durationUs, boolean isLive, long dvrWindowLengthUs, StreamElement[] streamElements) {
        this.durationUs = durationUs;
        this.isLive = isLive;
        this.dvrWindowLengthUs = dvrWindowLengthUs;
        this.streamElements = streamElements;
    }

    @Override
    /** A copy restricted to the tracks of the keys. */
    public SsManifest copy(List<TrackKey> keys) {
        if (keys == null || keys.isEmpty()) {
            return this;
        }
        List<StreamElement> elements = new ArrayList<>();
        for (int e = 0; e < streamElements.length; e++) {
            List<Format> formats = new ArrayList<>();
            for (int t = 0; t < streamElements[e].formats.length; t++) {
                if (keys.contains(new TrackKey(e, t))) {
                    formats.add(streamElements[e].formats[t]);
                }
            }
            if (!formats.isEmpty()) {
                elements.add(new StreamElement(streamElements[e].type, streamElements[e].urlTemplate, formats.toArray(new Format[0]), streamElements[e].chunkStartTimes));
            }
        }
        return new SsManifest(durationUs, isLive, dvrWindowLengthUs, elements.toArray(new StreamElement[0]));
    }

    /** A stream element: its track type, URL template ({bitrate}, {start time}), formats and chunk start times. */
    public static final class StreamElement {
        public final int type;
        public final String urlTemplate;
        public final Format[] formats;
        public final List<Long> chunkStartTimes;

        public StreamElement(int type, String urlTemplate, Format[] formats, List<Long> chunkStartTimes) {
            this.type = type;
            this.urlTemplate = urlTemplate;
            this.formats = formats;
            this.chunkStartTimes = chunkStartTimes;
        }
    }
}
