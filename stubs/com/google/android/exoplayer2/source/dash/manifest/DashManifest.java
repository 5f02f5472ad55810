// Stand-in for ExoPlayer's DashManifest, not the real library.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An MPD: whether it is dynamic (live), its durations, and its periods of adaptation sets of representations. */
public class DashManifest implements com.google.android.exoplayer2.offline.FilterableManifest<DashManifest, RepresentationKey> {
    public final boolean dynamic;
    public final long durationMs;
    public final long timeShiftBufferDepthMs;
    private final List<Period> periods;

    public DashManifest(boolean dynamic, long durationMs, long timeShiftBufferDepthMs, List<Period> periods) {
        this.dynamic = dynamic;
        this.durationMs = durationMs;
        this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
        this.periods = periods;
    }

    /** The number of periods. */
    public int getPeriodCount() {
        return periods.size();
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }

    /** A copy that keeps only the representations of the keys. */
    public DashManifest copy(List<RepresentationKey> keys) {
        List<RepresentationKey> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        List<Period> copied = new ArrayList<>();
        for (int p = 0; p < periods.size(); p++) {
            Period period = periods.get(p);
            List<AdaptationSet> sets = new ArrayList<>();
            for (int s = 0; s < period.adaptationSets.size(); s++) {
                AdaptationSet set = period.adaptationSets.get(s);
                List<Representation> kept = new ArrayList<>();
                for (int r = 0; r < set.representations.size(); r++) {
                    if (sorted.contains(new RepresentationKey(p, s, r))) {
                        kept.add(set.representations.get(r));
                    }
                }
                if (!kept.isEmpty()) {
                    sets.add(new AdaptationSet(set.type, kept));
                }
            }
            if (!sets.isEmpty()) {
                copied.add(new Period(period.id, period.startMs, sets));
            }
        }
        return new DashManifest(dynamic, durationMs, timeShiftBufferDepthMs, copied);
    }

    public static final class Period {
        public final String id;
        public final long startMs;
        public final List<AdaptationSet> adaptationSets;
        /** The events of the period's EventStreams by presentation time in ms (EventMessage instances). */
        public final java.util.TreeMap<Long, List<Object>> events = new java.util.TreeMap<>();

        public Period(String id, long startMs, List<AdaptationSet> adaptationSets) {
            this.id = id;
            this.startMs = startMs;
            this.adaptationSets = adaptationSets;
        }
    }

    public static final class AdaptationSet {
        public final int type;
        public final List<Representation> representations;

        public AdaptationSet(int type, List<Representation> representations) {
            this.type = type;
            this.representations = representations;
        }
    }

    /** A representation: its format and the URIs of its media (initialization, then segments or the single file). */
    public static final class Representation {
        public final Format format;
        public final List<Uri> segmentUris;

        public Representation(Format format, List<Uri> segmentUris) {
            this.format = format;
            this.segmentUris = segmentUris;
        }
    }
}
