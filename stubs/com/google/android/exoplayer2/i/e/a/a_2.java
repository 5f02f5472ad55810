// Stand-in for ExoPlayer's SsManifest (obfuscated name i.e.a.a_2), not the real library.
package com.google.android.exoplayer2.i.e.a;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

/** A SmoothStreaming manifest: duration, live flag and DVR window, and its stream elements. */
public class a_2 implements com.google.android.exoplayer2.h.h<a_2, d> {
    public final long durationUs;
    public final boolean isLive;
    public final long dvrWindowLengthUs;
    public final b_2[] f;

    public a_2(long durationUs, boolean isLive, long dvrWindowLengthUs, b_2[] streamElements) {
        this.durationUs = durationUs;
        this.isLive = isLive;
        this.dvrWindowLengthUs = dvrWindowLengthUs;
        this.f = streamElements;
    }

    /** A copy restricted to the tracks of the keys. */
    public a_2 b(List<d> keys) {
        return copy(keys);
    }

    @Override
    public a_2 copy(List<d> keys) {
        if (keys == null || keys.isEmpty()) {
            return this;
        }
        List<b_2> elements = new ArrayList<>();
        for (int e = 0; e < f.length; e++) {
            List<Format> formats = new ArrayList<>();
            for (int t = 0; t < f[e].j.length; t++) {
                if (keys.contains(new d(e, t))) {
                    formats.add(f[e].j[t]);
                }
            }
            if (!formats.isEmpty()) {
                elements.add(new b_2(f[e].type, f[e].urlTemplate, formats.toArray(new Format[0]), f[e].chunkStartTimes));
            }
        }
        return new a_2(durationUs, isLive, dvrWindowLengthUs, elements.toArray(new b_2[0]));
    }

    /** A stream element: its track type, URL template ({bitrate}, {start time}), formats and chunk start times. */
    public static final class b_2 {
        public final int type;
        public final String urlTemplate;
        public final Format[] j;
        public final List<Long> chunkStartTimes;

        public b_2(int type, String urlTemplate, Format[] formats, List<Long> chunkStartTimes) {
            this.type = type;
            this.urlTemplate = urlTemplate;
            this.j = formats;
            this.chunkStartTimes = chunkStartTimes;
        }
    }
}
