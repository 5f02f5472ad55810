/*
 * Chooses video and audio tracks for ExoPlayer by extending DefaultTrackSelector and ranking
 * codecs against caller-set preference lists. Video selection first tries an adaptive group whose
 * tracks share the best-ranked codec (selectTrackByCodecs, which uses getConstrainedTracks,
 * filterTracksByViewport and removeUnmatchedTracks). If that yields nothing it tries a single
 * scored track, and only then the parent's logic. Audio selection picks one best track through
 * TrackCandidate ordering, then tries to widen it to an adaptive set built from the group's
 * primary variant (getPrimaryFormatTracks). The preferred codec arrays and the index adjuster are
 * mutable fields read at selection time, so setters affect only selections made after them.
 */
package com.bitmovin.player.abr;

import android.graphics.Point;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only video and audio selection are overridden; any other track type goes through the parent's
 * selection unchanged.
 */
public class BitmovinTrackSelector extends DefaultTrackSelector {

    /**
     * One shared zero-length result meaning "no adaptive set"; callers only test its length
     * against 1, so nothing ever writes to it.
     */
    private static final int[] EMPTY_TRACKS = new int[0];

    /**
     * Codec prefixes in preference order, index 0 best; while null, indexOfCodecPrefix returns -1,
     * so every codec ranks Integer.MAX_VALUE and ties decide.
     */
    private String[] preferredVideoCodecs;
    private String[] preferredAudioCodecs;
    /**
     * Attached to each CustomAdaptiveTrackSelection this selector returns; it may stay null, in
     * which case that selection keeps its own computed index.
     */
    private CustomAdaptiveTrackSelection.TrackIndexAdjuster adjuster;

    public BitmovinTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }

    /**
     * Tries three strategies and stops at the first non-null result: an adaptive group chosen by
     * codec rank (skipped when forceLowestBitrate is set or no factory is passed), a single fixed
     * track scored by constraints, then the parent's selection.
     */
    @Override
    protected TrackSelection selectVideoTrack(TrackGroupArray groups, int[][] formatSupport, int mixedMimeTypeAdaptationSupport, DefaultTrackSelector.Parameters params, TrackSelection.Factory selectionFactory) {
        TrackSelection result = null;
        if (!params.forceLowestBitrate && selectionFactory != null) {
            result = selectTrackByCodecs(groups, formatSupport, params, selectionFactory, preferredVideoCodecs);
        }
        if (result == null) {
            result = selectTrackByConstraints(groups, formatSupport, params);
        }
        if (result == null) {
            result = super.selectVideoTrack(groups, formatSupport, mixedMimeTypeAdaptationSupport, params, selectionFactory);
        }

        // Checked after all three steps because the parent's result may also come from a factory
        // that builds CustomAdaptiveTrackSelection, and it then needs the adjuster too.
        if (result instanceof CustomAdaptiveTrackSelection) {
            ((CustomAdaptiveTrackSelection)result).setAdjuster(adjuster);
        }

        return result;
    }

    /**
     * Scans every supported track in every group and keeps the one TrackCandidate ranks highest.
     * Only a strictly positive comparison replaces the current pick, so on a tie the earlier track
     * stays. Returns null when no track passes isSupported.
     */
    @Override
    protected TrackSelection selectAudioTrack(TrackGroupArray groups, int[][] formatSupport, int mixedMimeTypeAdaptationSupport, DefaultTrackSelector.Parameters params, TrackSelection.Factory selectionFactory) {
        int selectedGroupIndex = -1;
        int selectedTrackIndex = -1;
        TrackCandidate selectedTrack = null;
        for (int i = 0; i < groups.length; i++) {
            TrackGroup trackGroup = groups.get(i);
            int[] trackFormatSupport = formatSupport[i];
            for (int j = 0; j < trackGroup.length; ++j) {
                if (isSupported(trackFormatSupport[j], params.exceedRendererCapabilitiesIfNecessary)) {
                    Format format = trackGroup.getFormat(j);
                    TrackCandidate candidate = new TrackCandidate(format, params, trackFormatSupport[j],
                            preferredAudioCodecs);
                    if (selectedTrack == null || candidate.compareCandidates(selectedTrack) > 0) {
                        selectedGroupIndex = i;
                        selectedTrackIndex = j;
                        selectedTrack = candidate;
                    }
                }
            }
        }

        // Still -1 only when no track in any group passed isSupported.
        if (selectedGroupIndex == -1) {
            return null;
        }

        TrackGroup trackGroup = groups.get(selectedGroupIndex);
        // The adaptive set comes from the winning track's group, but its members match that
        // group's primary variant, which is chosen by codec rank and need not contain the winning
        // track.
        if (!params.forceLowestBitrate && selectionFactory != null) {
            // If an adaptive selection is possible, try to find primary formats for use in it.
            int[] primaryFormatTracks = getPrimaryFormatTracks(trackGroup,
                    formatSupport[selectedGroupIndex], preferredAudioCodecs);
            // getPrimaryFormatTracks returns EMPTY_TRACKS for fewer than two matches, so this
            // branch runs only with a real choice; otherwise the single winning track is fixed.
            if (primaryFormatTracks.length > 1) {
                TrackSelection trackSelection = selectionFactory.createTrackSelection(trackGroup, primaryFormatTracks);

                if (trackSelection instanceof CustomAdaptiveTrackSelection) {
                    ((CustomAdaptiveTrackSelection)trackSelection).setAdjuster(adjuster);
                }

                return trackSelection;
            }
        }
        return new FixedTrackSelection(trackGroup, selectedTrackIndex);
    }

    /**
     * Score 2 inside the limits, 1 outside them (kept only when params.exceedVideoConstraintsIfNecessary is set), plus 1000 when
     * isSupported(..., false) holds. So 1002 > 1001 > 2 > 1, and the starting score of 0 lets the
     * first kept track always win.
     */
    private TrackSelection selectTrackByConstraints(TrackGroupArray groups, int[][] formatSupport, DefaultTrackSelector.Parameters params) {
        // selectedTrackBitrate and selectedTrackPixelCount start at -1, which equals
        // Format.NO_VALUE. They are never compared in that state, because the first kept track
        // scores at least 1 against the starting score of 0 and so skips the tie-break.
        TrackGroup selectedGroup = null;
        int selectedTrackIndex = 0;
        int selectedTrackScore = 0;
        int selectedTrackBitrate = -1;
        int selectedTrackPixelCount = -1;
        int selectedTrackCodecRank = Integer.MAX_VALUE;

        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup trackGroup = groups.get(groupIndex);
            // The viewport filter here only feeds isWithinConstraints; a track outside it can
            // still be picked with the lower score when exceedVideoConstraintsIfNecessary is set.
            List<Integer> compatibleTracks = filterTracksByViewport(trackGroup, params.viewportWidth,
                    params.viewportHeight, params.viewportOrientationMayChange);
            int[] trackFormatSupport = formatSupport[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.length; ++trackIndex) {
                if (isSupported(trackFormatSupport[trackIndex], params.exceedRendererCapabilitiesIfNecessary)) {
                    Format trackFormat = trackGroup.getFormat(trackIndex);
                    // Example: with maxVideoWidth 1280, a 1920x1080 track fails this test, while a
                    // track whose width is Format.NO_VALUE passes the width check.
                    boolean isWithinConstraints = compatibleTracks.contains(trackIndex)
                            && (trackFormat.width == Format.NO_VALUE || trackFormat.width <= params.maxVideoWidth)
                            && (trackFormat.height == Format.NO_VALUE || trackFormat.height <= params.maxVideoHeight)
                            && (trackFormat.bitrate == Format.NO_VALUE || trackFormat.bitrate <= params.maxVideoBitrate);
                    if (!isWithinConstraints && !params.exceedVideoConstraintsIfNecessary) {
                        continue;
                    }

                    int trackScore;
                    if (isWithinConstraints) {
                        trackScore = 2;
                    } else {
                        trackScore = 1;
                    }

                    boolean isWithinCapabilities = isSupported(trackFormatSupport[trackIndex], false);
                    if (isWithinCapabilities) {
                        trackScore += 1000;
                    }

                    // A higher score always wins outright; only tracks with the same score as the
                    // current pick reach the tie-break below.
                    boolean updateSelection = trackScore > selectedTrackScore;
                    int trackCodecRank = getCodecRank(trackFormat, preferredVideoCodecs);
                    if (trackScore == selectedTrackScore) {
                        // compareOptional ranks NO_VALUE below any known bitrate, so in this
                        // lowest-bitrate mode a track with unknown bitrate replaces one with a
                        // known bitrate.
                        if (params.forceLowestBitrate) {
                            updateSelection = compareOptional(trackFormat.bitrate, selectedTrackBitrate) < 0;
                        } else {
                            int trackPixelCount = trackFormat.getPixelCount();
                            // Pixel count decides first. When it is equal, codec rank decides, and
                            // selected rank minus track rank is positive when the new track's rank
                            // is lower (preferred). Example: selected rank 2 and track rank 0 give
                            // 2, so the new track counts as better. Both ranks lie in
                            // 0..Integer.MAX_VALUE, so the subtraction stays in range.
                            int comparisonResult = trackPixelCount != selectedTrackPixelCount
                                    ? compareOptional(trackPixelCount, selectedTrackPixelCount)
                                    : selectedTrackCodecRank - trackCodecRank;
                            if (comparisonResult == 0) {
                                // Fall back to comparing bitrates
                                comparisonResult = compareOptional(trackFormat.bitrate, selectedTrackBitrate);
                            }
                            // At full score (within both limits and capabilities) the larger
                            // result wins. At the lower scores the smaller one wins, so an
                            // over-limit or over-capability pick is the least demanding track of
                            // its score.
                            if (isWithinCapabilities && isWithinConstraints) {
                                updateSelection = comparisonResult > 0;
                            } else {
                                updateSelection = comparisonResult < 0;
                            }
                        }
                    }

                    if (updateSelection) {
                        selectedTrackScore = trackScore;
                        selectedGroup = trackGroup;
                        selectedTrackIndex = trackIndex;
                        selectedTrackBitrate = trackFormat.bitrate;
                        selectedTrackPixelCount = trackFormat.getPixelCount();
                        selectedTrackCodecRank = trackCodecRank;
                    }
                }
            }
        }

        // Null only when no track was kept, meaning none was supported, or all were outside the
        // limits while exceeding them was not allowed.
        return selectedGroup == null ? null : new FixedTrackSelection(selectedGroup, selectedTrackIndex);
    }

    /**
     * Among groups that keep at least two adaptable tracks, picks the one whose first kept track
     * has the best codec rank; the first qualifying group is always taken, and later ties keep it.
     * Returns null when no group qualifies, so the caller falls back to a single track.
     */
    private static TrackSelection selectTrackByCodecs(TrackGroupArray groups, int[][] formatSupport, DefaultTrackSelector.Parameters params, TrackSelection.Factory adaptiveSelectionFactory, String[] preferredCodecs) {
        TrackGroup selectedGroup = null;
        int[] selectedTrackIndices = null;
        int selectedGroupCodecRank = Integer.MAX_VALUE;

        // Adaptive support flags a track must have
        int requiredAdaptiveSupport = params.allowNonSeamlessAdaptiveness ? 24 : 16;
        // Each group is narrowed on its own, with the same size, bitrate, viewport,
        // adaptive-support and codec preferences.
        for (int i = 0; i < groups.length; i++) {
            TrackGroup trackGroup = groups.get(i);
            int[] adaptiveTracks = getConstrainedTracks(trackGroup, formatSupport[i],
                    requiredAdaptiveSupport, params.maxVideoWidth, params.maxVideoHeight, params.maxVideoBitrate,
                    params.viewportWidth, params.viewportHeight, params.viewportOrientationMayChange, preferredCodecs);
            if (adaptiveTracks.length > 1) {
                int groupCodecRank = getCodecRank(trackGroup.getFormat(adaptiveTracks[0]), preferredCodecs);
                if (groupCodecRank < selectedGroupCodecRank || selectedTrackIndices == null) {
                    selectedTrackIndices = adaptiveTracks;
                    selectedGroup = trackGroup;
                    selectedGroupCodecRank = groupCodecRank;
                }
            }
        }
        // The factory receives only the narrowed indices, so adaptation can switch only among
        // tracks sharing the chosen codec or lacking codecs.
        return selectedTrackIndices != null ?
                adaptiveSelectionFactory.createTrackSelection(selectedGroup, selectedTrackIndices) : null;
    }

    /**
     * Dedupes variants by (channel count, sample rate, codecs) and takes the one with the best codec rank as primary. If none
     * rank, the first supported variant is used. seenCodecs is shared across variants, so a codec
     * already met in an earlier variant is skipped later.
     */
    private static int[] getPrimaryFormatTracks(TrackGroup group,
                                                int[] formatSupport, String[] preferredCodecs) {
        // seenVariants makes findBestCodec run once per distinct (channel count, sample rate,
        // codecs) key, even when several tracks share it.
        HashSet<FormatKey> seenVariants = new HashSet<>();
        HashSet<String> seenCodecs = new HashSet<>();
        FormatKey primaryFormatKey = null;
        String primaryCodec = null;
        int primaryCodecRank = Integer.MAX_VALUE;
        // Select the variant with the lowest (best) codec to be the Primary Format.
        for (int i = 0; i < group.length; i++) {
            if (isSupported(formatSupport[i], false)) {
                Format format = group.getFormat(i);
                // Only process each variant once.
                FormatKey variantKey = new FormatKey(format.channelCount, format.sampleRate, format.codecs);
                if (seenVariants.add(variantKey)) {
                    Pair<Integer, String> codecRankAndString =
                            findBestCodec(format, seenCodecs, preferredCodecs);
                    // A strictly lower rank replaces the current primary; the null check means the
                    // first distinct supported variant is always taken, so primaryFormatKey is set
                    // whenever any track is supported.
                    if (codecRankAndString.getLeft() < primaryCodecRank || primaryFormatKey == null) {
                        primaryFormatKey = variantKey;
                        primaryCodec = codecRankAndString.getRight();
                        primaryCodecRank = codecRankAndString.getLeft();
                    }
                }
            }
        }

        // Find all Formats (of each type) that match the primary selected format.
        List<Integer> matchingFormats = new ArrayList<>();
        // If no track was supported, primaryFormatKey is still null; matchesFormatKey then tests
        // isSupported first and short-circuits for every track, so the null key is never read.
        for (int i = 0; i < group.length; i++) {
            if (matchesFormatKey(group.getFormat(i), formatSupport[i], primaryFormatKey, primaryCodec)) {
                matchingFormats.add(i);
            }
        }
        // Fewer than two matching tracks leaves nothing to adapt between, signalled by
        // EMPTY_TRACKS.
        return matchingFormats.size() < 2 ? EMPTY_TRACKS
                : Util.toArray(matchingFormats);
    }

    /**
     * Returns indices in one group that can be used together adaptively, or EMPTY_TRACKS. The
     * group is filtered by viewport, narrowed to the best codec seen, and then narrowed to the
     * adaptive-support, size and bitrate limits. The result always holds either at least two
     * indices or none.
     */
    private static int[] getConstrainedTracks(TrackGroup group,
                                              int[] formatSupport, int requiredAdaptiveSupport, int maxWidth,
                                              int maxHeight, int maxBitrate, int viewportWidth, int viewportHeight,
                                              boolean orientationMayChange, String[] preferredCodecs) {
        // A group of one track cannot adapt, so it is rejected before any filtering.
        if (group.length < 2) {
            return EMPTY_TRACKS;
        }

        List<Integer> compatibleTracks = filterTracksByViewport(group, viewportWidth,
                viewportHeight, orientationMayChange);

        // Checked again after the viewport filter so that codec ranking only runs when at least
        // two tracks remain.
        if (compatibleTracks.size() < 2) {
            return EMPTY_TRACKS;
        }

        HashSet<String> seenCodecs = new HashSet<>();
        String codec = null;
        int codecRank = Integer.MAX_VALUE;
        // Only supported tracks vote for the codec; unsupported ones are still dropped later by
        // isWithinConstraints.
        for (int trackIndex = 0; trackIndex < compatibleTracks.size(); trackIndex++) {
            int trackGroupIndex = compatibleTracks.get(trackIndex);
            if (isSupported(formatSupport[trackGroupIndex], false)) {
                Format format = group.getFormat(trackGroupIndex);
                Pair<Integer, String> codecRankAndString =
                        findBestCodec(format, seenCodecs, preferredCodecs);
                // A strictly better rank replaces, and otherwise the first non-null codec is
                // taken, so even an unranked group narrows to one codec. Example: preferences
                // {"hvc1"} with tracks "avc1.4d401f" then "hvc1.1.6" first give "avc1.4d401f" at
                // Integer.MAX_VALUE, then "hvc1" at rank 0.
                if (codecRankAndString.getLeft() < codecRank || (codec == null && codecRankAndString.getRight() != null)) {
                    codec = codecRankAndString.getRight();
                    codecRank = codecRankAndString.getLeft();
                }
            }
        }

        // Removes, in place, the viewport-compatible tracks that fail support, adaptive-support,
        // size, bitrate or codec-prefix checks.
        removeUnmatchedTracks(group, formatSupport, requiredAdaptiveSupport, codec,
                maxWidth, maxHeight, maxBitrate, compatibleTracks);

        return compatibleTracks.size() < 2 ? EMPTY_TRACKS
                : Util.toArray(compatibleTracks);
    }

    /**
     * Splits the format's codecs on commas and returns the best (rank, codec) pair among codecs
     * not yet in seenCodecs, adding each one as it is met. A ranked codec is returned as its
     * preference entry and an unranked one as its full string. If the format has no codecs, or
     * every codec was seen before, the result is (Integer.MAX_VALUE, null).
     */
    private static Pair<Integer, String> findBestCodec(Format format,
                                                           Set<String> seenCodecs, String[] preferredCodecs) {
        String[] formatCodecs = splitCodecs(format);
        if (formatCodecs.length == 0) {
            return Pair.of(Integer.MAX_VALUE, null);
        }
        String selectedCodec = null;
        int bestCodecRank = Integer.MAX_VALUE;
        for (String codec : formatCodecs) {
            if (seenCodecs.add(codec)) {
                int index = indexOfCodecPrefix(codec, preferredCodecs);
                // Set rank to highest if not found.
                int rank = index < 0 ? Integer.MAX_VALUE : index;
                // The null check takes the first unseen codec even when it is unranked, so an
                // unranked codec can still be returned.
                if (rank < bestCodecRank || selectedCodec == null) {
                    if (index >= 0) {
                        // Swapping in the preference entry turns "mp4a.40.2" into "mp4a" when
                        // "mp4a" is listed, so later startsWith checks accept every codec string
                        // with that prefix.
                        codec = preferredCodecs[index];
                    }
                    selectedCodec = codec;
                    bestCodecRank = rank;
                }
            }
        }
        return Pair.of(bestCodecRank, selectedCodec);
    }

    /**
     * Returns preference index for the provided codec. Lower values are better. If the codec is not
     * listed in preferredCodecs, -1 is returned.
     */
    private static int indexOfCodecPrefix(String codec, String[] preferredCodecs) {
        if (preferredCodecs != null) {
            for (int index = 0; index < preferredCodecs.length; index++) {
                // Matching is by prefix and the first listed entry that matches wins, so array
                // order is the ranking: entry "avc1" matches "avc1.64001f".
                if (codec != null) {
                    if (codec.startsWith(preferredCodecs[index])) {
                        return index;
                    }
                } else if (preferredCodecs[index] == null) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Keeps the tracks whose pixel count is at most that of the smallest track that nearly fills
     * the viewport, meaning at least 98% of the fitted size in both dimensions. Example: a
     * 1280x720 viewport with 640x360, 1280x720 and 1920x1080 tracks. The latter two fill it,
     * 921600 pixels becomes the cut, and 1920x1080 is dropped.
     */
    private static List<Integer> filterTracksByViewport(TrackGroup group, int maxWidth,
                                                        int maxHeight, boolean orientationMayChange) {
        ArrayList<Integer> selectedTrackIndices =
                new ArrayList<>(group.length);
        for (int i = 0; i < group.length; i++) {
            selectedTrackIndices.add(i);
        }
        // An unbounded viewport in either dimension keeps every track, including tracks of unknown
        // size.
        if (maxWidth == Integer.MAX_VALUE || maxHeight == Integer.MAX_VALUE) {
            return selectedTrackIndices;
        }
        int minPixelsToKeep = Integer.MAX_VALUE;
        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);
            // Tracks without a known positive size cannot set the cut.
            if (format.width > 0 && format.height > 0) {
                Point maxSize = scaleToAspectRatio(orientationMayChange, maxWidth, maxHeight,
                        format.width, format.height);

                int pixelCount = format.width * format.height;
                if (format.width >= (int) (maxSize.x * 0.98F)
                        && format.height >= (int) (maxSize.y * 0.98F)
                        && pixelCount < minPixelsToKeep) {
                    minPixelsToKeep = pixelCount;
                }
            }
        }

        // If no track fills the viewport every track is kept; otherwise tracks of unknown pixel
        // count are removed along with the larger ones.
        if (minPixelsToKeep != Integer.MAX_VALUE) {
            // Walks backwards so that remove(int), which removes by position here, does not shift
            // entries not yet visited.
            for (int i = selectedTrackIndices.size() - 1; i >= 0; i--) {
                int pixelCount = group.getFormat(selectedTrackIndices.get(i)).getPixelCount();
                if (pixelCount == Format.NO_VALUE || pixelCount > minPixelsToKeep) {
                    selectedTrackIndices.remove(i);
                }
            }
        }
        return selectedTrackIndices;
    }

    /**
     * Returns the largest size with the video's aspect ratio that fits the viewport, rounding the
     * derived side up. Example: video 1920x800 in a 1280x720 viewport gives 1920*720 >= 800*1280,
     * so the width stays 1280 and the height is ceil(1280*800/1920) = 534.
     */
    private static Point scaleToAspectRatio(boolean orientationMayChange,
                                            int maxWidth, int maxHeight, int width, int height) {
        // Example: a portrait 720x1280 video with a 1280x720 viewport and rotation allowed swaps
        // the viewport to 720x1280 before fitting.
        if (orientationMayChange && ((width > height) != (maxWidth > maxHeight))) {
            // Rotation is allowed, and the selected viewport and video are of different orientations.
            // Swap the viewport dimensions.
            int tempWidth = maxWidth;
            maxWidth = maxHeight;
            maxHeight = tempWidth;
        }
        if (width * maxHeight >= height * maxWidth) {
            // Horizontal letter-boxing along top and bottom.
            return new Point(maxWidth, Util.ceilDivide(maxWidth * height, width));
        } else {
            // Vertical letter-boxing along edges.
            return new Point(Util.ceilDivide(maxHeight * width, height), maxHeight);
        }
    }

    /**
     * Stores the array reference; it is read on each later video selection by codec and by
     * constraints.
     */
    public void setPreferredVideoCodecs(String[] preferredCodecs) {
        this.preferredVideoCodecs = preferredCodecs;
    }

    /**
     * Stores the array reference; it is read on each later audio selection through TrackCandidate
     * and getPrimaryFormatTracks.
     */
    public void setPreferredAudioCodecs(String[] preferredCodecs) {
        this.preferredAudioCodecs = preferredCodecs;
    }

    /**
     * Edits selectedTrackIndices in place and walks from the end so that removing by position does
     * not skip any entry.
     */
    private static void removeUnmatchedTracks(TrackGroup group, int[] formatSupport,
                                              int requiredAdaptiveSupport, String codec, int maxWidth,
                                              int maxHeight, int maxBitrate, List<Integer> selectedTrackIndices) {
        for (int i = selectedTrackIndices.size() - 1; i >= 0; i--) {
            int trackIndex = selectedTrackIndices.get(i);
            Format format = group.getFormat(trackIndex);
            if (!isWithinConstraints(format, codec, formatSupport[trackIndex], requiredAdaptiveSupport,
                    maxWidth, maxHeight, maxBitrate)) {
                selectedTrackIndices.remove(i);
            }
        }
    }

    /**
     * Matches on channelCount and sampleRate plus a codec prefix, not on the full codecs string used in FormatKey. A
     * format without codecs always passes the codec test.
     */
    private static boolean matchesFormatKey(Format format, int trackFormatSupport,
                                            FormatKey formatKey, String codec) {
        // Compares channel count and sample rate exactly, while codecs are matched below by prefix
        // only.
        boolean hasMediaProperties = isSupported(trackFormatSupport, false)
                && format.channelCount == formatKey.channelCount
                && format.sampleRate == formatKey.sampleRate;
        // A null codec means no primary codec was found, so support and audio properties alone
        // decide.
        if (!hasMediaProperties || codec == null) {
            return hasMediaProperties;
        } else {
            // A format without codecs counts as matching any chosen codec.
            if (format.codecs == null) {
                return true;
            }
            for (String codecPart : splitCodecs(format)) {
                if (codecPart.startsWith(codec)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Returns the best preference index among the format's codecs, or Integer.MAX_VALUE. */
    public static int getCodecRank(Format format, String[] preferredCodecs) {
        // A format with no codecs ranks worst, Integer.MAX_VALUE.
        String[] formatCodecs = splitCodecs(format);
        if (formatCodecs.length == 0) {
            return Integer.MAX_VALUE;
        }
        int formatCodecRank = Integer.MAX_VALUE;
        for (String codec : formatCodecs) {
            int rank = indexOfCodecPrefix(codec, preferredCodecs);
            if (rank < 0) {
                rank = Integer.MAX_VALUE;
            }
            // Keeps the minimum over all listed codecs. Example: preferences {"hvc1","avc1"} with
            // codecs "avc1.64001f,mp4a.40.2" give min(1, Integer.MAX_VALUE) = 1.
            formatCodecRank = Math.min(rank, formatCodecRank);
        }
        return formatCodecRank;
    }

    /**
     * A Format.NO_VALUE width, height or bitrate skips that limit check, so unknown values pass.
     */
    private static boolean isWithinConstraints(Format format, String codecPrefix,
                                               int formatSupport, int requiredAdaptiveSupport, int maxWidth, int maxHeight, int maxBitrate) {
        // If a codec prefix is given, a format with codecs must also contain a codec starting with it.
        boolean hasBasicFormatMatch = isSupported(formatSupport, false)
                && (formatSupport & requiredAdaptiveSupport) != 0
                && (format.width == Format.NO_VALUE || format.width <= maxWidth)
                && (format.height == Format.NO_VALUE || format.height <= maxHeight)
                && (format.bitrate == Format.NO_VALUE || format.bitrate <= maxBitrate);
        // requiredAdaptiveSupport is tested above with a bitwise AND, so sharing any one bit with
        // formatSupport is enough; after that, a null prefix accepts the format without any codec
        // check.
        if (!hasBasicFormatMatch || codecPrefix == null) {
            return hasBasicFormatMatch;
        } else {
            // Codec-less formats pass, so they remain in an adaptive set whatever codec was
            // chosen.
            if (format.codecs == null) {
                return true;
            }
            for (String codecPart : splitCodecs(format)) {
                if (codecPart.startsWith(codecPrefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void setAdjuster(CustomAdaptiveTrackSelection.TrackIndexAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    /**
     * Stores format values used to match variants in Primary Selection.
     */
    private static final class FormatKey {
        public final int channelCount;
        public final int sampleRate;
        /**
         * The full codecs string, not a prefix, so "mp4a.40.2" and "mp4a.40.5" make different
         * variants.
         */
        public final String codecs;

        public FormatKey(int channelCount, int sampleRate, String codecs) {
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.codecs = codecs;
        }

        /**
         * TextUtils.equals treats two null codecs as equal, which agrees with hashCode using 0 for
         * null.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            FormatKey other = (FormatKey) obj;
            return channelCount == other.channelCount && sampleRate == other.sampleRate && TextUtils.equals(codecs, other.codecs);
        }

        @Override
        public int hashCode() {
            int result = channelCount;
            result = 31 * result + sampleRate;
            result = 31 * result + (codecs != null ? codecs.hashCode() : 0);
            return result;
        }
    }

    /**
     * Orders candidates by support, language, then the C.SELECTION_FLAG_DEFAULT bit of selectionFlags, each with 1 beating 0. After that
     * it uses bitrate alone when params.forceLowestBitrate is set, otherwise channel count, sample rate, codec rank and bitrate.
     * equals and hashCode cover only the six int fields.
     */
    private static final class TrackCandidate implements Comparable {
        private final DefaultTrackSelector.Parameters parameters;
        private final String[] preferredCodecs;
        private final Format format;
        /**
         * supported, hasLanguage and isDefault hold only 0 or 1, so compareInts ranks 1 above 0.
         */
        private final int supported;
        private final int hasLanguage;
        private final int isDefault;
        private final int channelCount;
        private final int sampleRate;
        private final int bitrate;
        /**
         * Integer.MAX_VALUE doubles as "not yet computed", so a format whose rank really is
         * Integer.MAX_VALUE is recomputed on each call, with the same result.
         */
        private int cachedCodecRank = Integer.MAX_VALUE;

        /**
         * Casts without a check, so comparing with any other type throws ClassCastException.
         */
        @Override
        public int compareTo(Object candidate) {
            return compareCandidates((TrackCandidate)candidate);
        }

        public TrackCandidate(Format format, DefaultTrackSelector.Parameters parameters,
                              int trackSupport, String[] preferredCodecs) {
            this.parameters = parameters;
            this.preferredCodecs = preferredCodecs;
            this.format = format;
            this.supported = isSupported(trackSupport, false) ? 1 : 0;
            this.hasLanguage = formatHasLanguage(format, parameters.preferredAudioLanguage) ? 1 : 0;
            this.isDefault = (format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0 ? 1 : 0;
            this.channelCount = format.channelCount;
            this.sampleRate = format.sampleRate;
            this.bitrate = format.bitrate;
        }

        /**
         * A positive result means this candidate is preferred over other, which is the only case
         * in which selectAudioTrack replaces its pick.
         */
        public int compareCandidates(TrackCandidate other) {
            if (this.supported != other.supported) {
                return compareInts(supported, other.supported);
            }
            if (this.hasLanguage != other.hasLanguage) {
                return compareInts(hasLanguage, other.hasLanguage);
            }
            if (this.isDefault != other.isDefault) {
                return compareInts(isDefault, other.isDefault);
            }

            if (parameters.forceLowestBitrate) {
                // Bitrate is the only criterion here, prefer the lower bitrate.
                return compareInts(other.bitrate, bitrate);
            }

            // Reverse the ordering for tracks that are not supported.
            int preferredSign = this.supported == 1 ? 1 : -1;
            // supported is equal on both sides by now, so the sign applies to both. Example: two
            // supported tracks with 6 and 2 channels give +1 for the 6-channel one; if both are
            // unsupported the sign flips and 2 channels win.
            if (channelCount != other.channelCount) {
                return preferredSign * compareInts(channelCount, other.channelCount);
            }
            if (sampleRate != other.sampleRate) {
                return preferredSign * compareInts(sampleRate, other.sampleRate);
            }
            // A lower rank is better, hence the extra negation: rank 0 against rank 3 gives
            // compareInts -1, times -1 is +1 for a supported candidate.
            if (this.getCodecRank() != other.getCodecRank()) {
                return preferredSign * compareInts(
                        getCodecRank(), other.getCodecRank()) * -1;
            }
            // Equal bitrates give 0, so the earlier pick stays.
            return preferredSign * compareInts(bitrate, other.bitrate);
        }

        /**
         * Delegates to the outer getCodecRank with this candidate's preference array and caches
         * the result for repeated comparisons.
         */
        public int getCodecRank() {
            if (cachedCodecRank == Integer.MAX_VALUE) {
                cachedCodecRank = BitmovinTrackSelector.getCodecRank(format, preferredCodecs);
            }
            return cachedCodecRank;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TrackCandidate other = (TrackCandidate) o;
            return this.supported == other.supported &&
                    this.hasLanguage == other.hasLanguage &&
                    this.isDefault == other.isDefault &&
                    this.channelCount == other.channelCount &&
                    this.sampleRate == other.sampleRate &&
                    this.bitrate == other.bitrate;
        }

        @Override
        public int hashCode() {
            int result = this.supported;
            result = 31 * result + hasLanguage;
            result = 31 * result + isDefault;
            result = 31 * result + channelCount;
            result = 31 * result + sampleRate;
            result = 31 * result + bitrate;
            return result;
        }
    }

    /**
     * Orders ints with Format.NO_VALUE below every known value, and two NO_VALUEs are equal. Known
     * values compare by subtraction, so only the sign is meaningful: (NO_VALUE, 500000) gives -1,
     * (800000, 500000) gives 300000.
     */
    private static int compareOptional(int first, int second) {
        return first == Format.NO_VALUE ? second == Format.NO_VALUE
                ? 0 : -1 : second == Format.NO_VALUE
                ? 1 : first - second;
    }

    /**
     * Returns exactly 1, -1 or 0, so callers can multiply the result by a sign.
     */
    private static int compareInts(int a, int b) {
        return a > b ? 1 : (b > a ? -1 : 0);
    }

    /**
     * Returns an empty array for a null format or null codecs so callers can loop without null
     * checks; the string is split on commas with no trimming.
     */
    private static String[] splitCodecs(Format format) {
        if (format == null || format.codecs == null) {
            return new String[0];
        }
        return format.codecs.split(",");
    }
}
