// Stand-in for ExoPlayer's DefaultTrackSelector, not the real library.
package com.google.android.exoplayer2.trackselection;


import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per renderer: disabled renderers get nothing, a selection override wins, otherwise video and audio
 * go through selectVideoTrack / selectAudioTrack and text takes a default or preferred-language track.
 */
public class DefaultTrackSelector extends MappingTrackSelector {
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = new Parameters();

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    public void setParameters(ParametersBuilder builder) {
        parameters = builder.build();
        // Invalidates on every call, even when the new parameters equal the old ones. ExoPlayer's
        // selector invalidates only when they differ.
        invalidate();
    }

    @Override
    protected TrackSelection[] selectTracks(MappedTrackInfo info, int[][][] support) {
        TrackSelection[] selections = new TrackSelection[info.length];
        for (int r = 0; r < info.length; r++) {
            TrackGroupArray groups = info.getTrackGroups(r);
            if (parameters.getRendererDisabled(r) || groups.length == 0) {
                continue;
            }
            // A null stored for a renderer and its groups reads like no entry here, so automatic
            // selection runs. In ExoPlayer a null override leaves that renderer with no selection.
            SelectionOverride override = parameters.getSelectionOverride(r, groups);
            if (override != null && override.groupIndex < groups.length) {
                TrackGroup group = groups.get(override.groupIndex);
                selections[r] = override.tracks.length == 1 || adaptiveTrackSelectionFactory == null
                        ? new com.google.android.exoplayer2.trackselection.FixedTrackSelection(group, override.tracks[0])
                        : adaptiveTrackSelectionFactory.createTrackSelection(group, override.tracks);
                continue;
            }
            switch (info.getRendererType(r)) {
                case C.TRACK_TYPE_VIDEO:
                    selections[r] = selectVideoTrack(groups, support[r], 16, parameters, adaptiveTrackSelectionFactory);
                    break;
                case C.TRACK_TYPE_AUDIO:
                    selections[r] = selectAudioTrack(groups, support[r], 16, parameters, adaptiveTrackSelectionFactory);
                    break;
                // Every type other than video and audio, metadata included, follows the text rule
                // here. ExoPlayer picks tracks for non-text types separately.
                default:
                    selections[r] = selectTextTrack(groups, parameters);
                    break;
            }
        }
        return selections;
    }

    /** Adaptive over the tracks within the constraints (or the lowest bitrate when forced), else the best single one. */
    protected TrackSelection selectVideoTrack(TrackGroupArray groups, int[][] formatSupport,
            int mixedMimeTypeAdaptationSupport, Parameters params, TrackSelection.Factory factory) {
        TrackGroup bestGroup = null;
        int bestTrack = -1;
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            List<Integer> allowed = new ArrayList<>();
            for (int t = 0; t < group.length; t++) {
                // The viewport size in params is never consulted. ExoPlayer also drops tracks too
                // large for the viewport before adapting.
                if (isSupported(formatSupport[g][t], params.exceedRendererCapabilitiesIfNecessary)
                        && withinVideoConstraints(group.getFormat(t), params)) {
                    allowed.add(t);
                }
            }
            // The first group with two or more allowed tracks wins, and MIME types and
            // mixedMimeTypeAdaptationSupport are ignored. ExoPlayer groups adaptive video tracks
            // by MIME type.
            if (!params.forceLowestBitrate && factory != null && allowed.size() > 1) {
                int[] tracks = new int[allowed.size()];
                for (int i = 0; i < tracks.length; i++) {
                    tracks[i] = allowed.get(i);
                }
                return factory.createTrackSelection(group, tracks);
            }
            for (int t = 0; t < group.length; t++) {
                if (!isSupported(formatSupport[g][t], params.exceedRendererCapabilitiesIfNecessary)) {
                    continue;
                }
                boolean within = allowed.contains(t);
                if (!within && !params.exceedVideoConstraintsIfNecessary) {
                    continue;
                }
                Format format = group.getFormat(t);
                // Candidates are ranked by bitrate alone. ExoPlayer compares pixel count first and
                // uses bitrate only between equal sizes.
                if (bestGroup == null || betterVideo(format, within, bestGroup.getFormat(bestTrack),
                        allowed.contains(bestTrack) && bestGroup == group, params.forceLowestBitrate)) {
                    bestGroup = group;
                    bestTrack = t;
                }
            }
        }
        return bestGroup == null ? null : new com.google.android.exoplayer2.trackselection.FixedTrackSelection(bestGroup, bestTrack);
    }

    /** The group with the preferred (else default, else first) language; adaptive over its tracks. */
    protected TrackSelection selectAudioTrack(TrackGroupArray groups, int[][] formatSupport,
            int mixedMimeTypeAdaptationSupport, Parameters params, TrackSelection.Factory factory) {
        int bestGroup = -1;
        int bestScore = -1;
        for (int g = 0; g < groups.length; g++) {
            // A group is scored by its first format only, and ties keep the earlier group.
            // ExoPlayer scores each track separately, renderer support included.
            Format format = groups.get(g).getFormat(0);
            int score = (formatHasLanguage(format, params.preferredAudioLanguage) ? 2 : 0)
                    + ((format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0 ? 1 : 0);
            if (score > bestScore) {
                bestScore = score;
                bestGroup = g;
            }
        }
        if (bestGroup < 0) {
            return null;
        }
        TrackGroup group = groups.get(bestGroup);
        List<Integer> supported = new ArrayList<>();
        for (int t = 0; t < group.length; t++) {
            if (isSupported(formatSupport[bestGroup][t], params.exceedRendererCapabilitiesIfNecessary)) {
                supported.add(t);
            }
        }
        if (supported.isEmpty()) {
            return null;
        }
        // Adapts over every supported track of the group. ExoPlayer adapts only across tracks that
        // share MIME type, channel count and sample rate.
        if (!params.forceLowestBitrate && factory != null && supported.size() > 1) {
            int[] tracks = new int[supported.size()];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = supported.get(i);
            }
            return factory.createTrackSelection(group, tracks);
        }
        int best = supported.get(0);
        for (int t : supported) {
            if (params.forceLowestBitrate ? group.getFormat(t).bitrate < group.getFormat(best).bitrate
                    : group.getFormat(t).bitrate > group.getFormat(best).bitrate) {
                best = t;
            }
        }
        return new com.google.android.exoplayer2.trackselection.FixedTrackSelection(group, best);
    }

    private static TrackSelection selectTextTrack(TrackGroupArray groups, Parameters params) {
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int t = 0; t < group.length; t++) {
                Format format = group.getFormat(t);
                // Support flags are not checked, and the first qualifying track wins. ExoPlayer
                // skips unsupported tracks and ranks a preferred-language track above one that is
                // only default or forced.
                boolean isDefault = (format.selectionFlags & (C.SELECTION_FLAG_DEFAULT | C.SELECTION_FLAG_FORCED)) != 0;
                if (isDefault || (params.preferredTextLanguage != null && formatHasLanguage(format, params.preferredTextLanguage))) {
                    return new com.google.android.exoplayer2.trackselection.FixedTrackSelection(group, t);
                }
            }
        }
        return null;
    }

    private static boolean withinVideoConstraints(Format format, Parameters params) {
        return (format.width == Format.NO_VALUE || format.width <= params.maxVideoWidth)
                && (format.height == Format.NO_VALUE || format.height <= params.maxVideoHeight)
                && (format.bitrate == Format.NO_VALUE || format.bitrate <= params.maxVideoBitrate);
    }

    private static boolean betterVideo(Format candidate, boolean candidateWithin, Format best, boolean bestWithin,
            boolean lowest) {
        if (candidateWithin != bestWithin) {
            return candidateWithin;
        }
        return lowest || !candidateWithin ? candidate.bitrate < best.bitrate : candidate.bitrate > best.bitrate;
    }

    /** Whether a support flag says the format is handled (4), or exceeds capabilities (3) and that is allowed. */
    protected static boolean isSupported(int formatSupport, boolean allowExceedsCapabilities) {
        int handling = formatSupport & 7;
        return handling == 4 || (allowExceedsCapabilities && handling == 3);
    }

    protected static boolean formatHasLanguage(Format format, String language) {
        return language != null && language.equalsIgnoreCase(format.language);
    }

    public static final class Parameters {
        public final String preferredAudioLanguage;
        public final String preferredTextLanguage;
        public final int maxVideoWidth;
        public final int maxVideoHeight;
        public final int maxVideoBitrate;
        public final boolean exceedVideoConstraintsIfNecessary;
        /**
         * The viewport fields, allowNonSeamlessAdaptiveness and tunnelingAudioSessionId are stored
         * and copied, but this selector never reads them. ExoPlayer's selector uses them.
         */
        public final int viewportWidth;
        public final int viewportHeight;
        public final boolean viewportOrientationMayChange;
        public final boolean forceLowestBitrate;
        public final boolean allowNonSeamlessAdaptiveness;
        public final boolean exceedRendererCapabilitiesIfNecessary;
        public final int tunnelingAudioSessionId;
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        private final boolean[] rendererDisabledFlags;

        Parameters() {
            this(new ParametersBuilder());
        }

        Parameters(ParametersBuilder b) {
            preferredAudioLanguage = b.preferredAudioLanguage;
            preferredTextLanguage = b.preferredTextLanguage;
            maxVideoWidth = b.maxVideoWidth;
            maxVideoHeight = b.maxVideoHeight;
            maxVideoBitrate = b.maxVideoBitrate;
            exceedVideoConstraintsIfNecessary = b.exceedVideoConstraintsIfNecessary;
            viewportWidth = b.viewportWidth;
            viewportHeight = b.viewportHeight;
            viewportOrientationMayChange = b.viewportOrientationMayChange;
            forceLowestBitrate = b.forceLowestBitrate;
            allowNonSeamlessAdaptiveness = b.allowNonSeamlessAdaptiveness;
            exceedRendererCapabilitiesIfNecessary = b.exceedRendererCapabilitiesIfNecessary;
            tunnelingAudioSessionId = b.tunnelingAudioSessionId;
            selectionOverrides = copy(b.selectionOverrides);
            rendererDisabledFlags = b.rendererDisabledFlags.clone();
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererIndex >= 0 && rendererIndex < rendererDisabledFlags.length && rendererDisabledFlags[rendererIndex];
        }

        /** The override set for a renderer and exactly these groups, or null. */
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }
    }

    public static final class ParametersBuilder {
        private String preferredAudioLanguage;
        private String preferredTextLanguage;
        private int maxVideoWidth = Integer.MAX_VALUE;
        private int maxVideoHeight = Integer.MAX_VALUE;
        private int maxVideoBitrate = Integer.MAX_VALUE;
        private boolean exceedVideoConstraintsIfNecessary = true;
        private int viewportWidth = Integer.MAX_VALUE;
        private int viewportHeight = Integer.MAX_VALUE;
        private boolean viewportOrientationMayChange = true;
        private boolean forceLowestBitrate;
        private boolean allowNonSeamlessAdaptiveness = true;
        private boolean exceedRendererCapabilitiesIfNecessary = true;
        private int tunnelingAudioSessionId = 0;
        private Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides = new HashMap<>();
        private boolean[] rendererDisabledFlags = new boolean[0];

        public ParametersBuilder() {
        }

        ParametersBuilder(Parameters p) {
            preferredAudioLanguage = p.preferredAudioLanguage;
            preferredTextLanguage = p.preferredTextLanguage;
            maxVideoWidth = p.maxVideoWidth;
            maxVideoHeight = p.maxVideoHeight;
            maxVideoBitrate = p.maxVideoBitrate;
            exceedVideoConstraintsIfNecessary = p.exceedVideoConstraintsIfNecessary;
            viewportWidth = p.viewportWidth;
            viewportHeight = p.viewportHeight;
            viewportOrientationMayChange = p.viewportOrientationMayChange;
            forceLowestBitrate = p.forceLowestBitrate;
            allowNonSeamlessAdaptiveness = p.allowNonSeamlessAdaptiveness;
            exceedRendererCapabilitiesIfNecessary = p.exceedRendererCapabilitiesIfNecessary;
            tunnelingAudioSessionId = p.tunnelingAudioSessionId;
            selectionOverrides = copy(p.selectionOverrides);
            rendererDisabledFlags = p.rendererDisabledFlags.clone();
        }

        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public ParametersBuilder setViewportSize(int viewportWidth, int viewportHeight, boolean orientationMayChange) {
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            this.viewportOrientationMayChange = orientationMayChange;
            return this;
        }

        public ParametersBuilder setTunnelingAudioSessionId(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
            return this;
        }

        /** An index below 0 (no such renderer) is ignored. */
        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (rendererIndex < 0) {
                return this;
            }
            if (rendererIndex >= rendererDisabledFlags.length) {
                rendererDisabledFlags = Arrays.copyOf(rendererDisabledFlags, rendererIndex + 1);
            }
            rendererDisabledFlags[rendererIndex] = disabled;
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides != null) {
                overrides.remove(groups);
            }
            return this;
        }

        public Parameters build() {
            return new Parameters(this);
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks.clone();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof SelectionOverride && groupIndex == ((SelectionOverride) other).groupIndex
                    && Arrays.equals(tracks, ((SelectionOverride) other).tracks);
        }

        @Override
        public int hashCode() {
            return 31 * groupIndex + Arrays.hashCode(tracks);
        }
    }

    private static Map<Integer, Map<TrackGroupArray, SelectionOverride>> copy(
            Map<Integer, Map<TrackGroupArray, SelectionOverride>> source) {
        Map<Integer, Map<TrackGroupArray, SelectionOverride>> result = new HashMap<>();
        for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> entry : source.entrySet()) {
            result.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }
        return result;
    }
}
