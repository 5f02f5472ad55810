// Stand-in for ExoPlayer's MappingTrackSelector, not the real library.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;

/** Maps each track group to the first renderer of its track type, then lets the subclass select. */
public abstract class MappingTrackSelector extends com.google.android.exoplayer2.trackselection.TrackSelector {
    /** Support flags of every track: format handled (4) and seamless adaptation (16). */
    protected static final int TRACK_SUPPORT = 4 | 16;

    private MappedTrackInfo currentMappedTrackInfo;

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    @Override
    public TrackSelectionArray selectTracks(int[] rendererTrackTypes, TrackGroupArray trackGroups) {
        List<List<TrackGroup>> perRenderer = new ArrayList<>();
        for (int i = 0; i < rendererTrackTypes.length; i++) {
            perRenderer.add(new ArrayList<>());
        }
        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            // The first format alone sets the group's type, and the group goes to the first
            // renderer of that type or is dropped. ExoPlayer instead picks the renderer that best
            // supports the group and keeps groups no renderer takes as unmapped.
            int type = getTrackType(group.getFormat(0));
            for (int r = 0; r < rendererTrackTypes.length; r++) {
                if (rendererTrackTypes[r] == type) {
                    perRenderer.get(r).add(group);
                    break;
                }
            }
        }
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererTrackTypes.length];
        int[][][] support = new int[rendererTrackTypes.length][][];
        for (int r = 0; r < rendererTrackTypes.length; r++) {
            List<TrackGroup> groups = perRenderer.get(r);
            rendererTrackGroups[r] = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
            support[r] = new int[groups.size()][];
            for (int g = 0; g < groups.size(); g++) {
                support[r][g] = new int[groups.get(g).length];
                // Every track gets the same fixed flags here, unlike ExoPlayer, which asks each
                // renderer how well it supports each format.
                java.util.Arrays.fill(support[r][g], TRACK_SUPPORT);
            }
        }
        MappedTrackInfo info = new MappedTrackInfo(rendererTrackTypes, rendererTrackGroups);
        currentMappedTrackInfo = info;
        return new TrackSelectionArray(selectTracks(info, support));
    }

    protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports);

    /** The track type of a format, from its sample MIME type. */
    public static int getTrackType(Format format) {
        String mimeType = format.sampleMimeType;
        // A null MIME type gives video in this stub, where ExoPlayer gives an unknown track type.
        if (mimeType == null) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (mimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        }
        return C.TRACK_TYPE_TEXT;
    }

    public static final class MappedTrackInfo {
        public final int length;
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
            this.length = rendererTrackTypes.length;
        }

        /** The groups mapped to a renderer, or null for an index that is no renderer's. */
        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererIndex < 0 || rendererIndex >= length ? null : rendererTrackGroups[rendererIndex];
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }
    }
}
