package com.bitmovin.player.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OfflineSourceFiles;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.track.TrackState;
import com.bitmovin.player.offline.track.TrackStateStore;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MediaUtils {

    private static Point screenSize;

    /**
     * Returns the size of the screen.
     *
     * @param context The default application context.
     * @return The screen dimensions.
     */
    public static Point getScreenSize(Context context) {
        // Computed once from the first context passed in and never refreshed, so later contexts
        // are ignored. There is no locking, so concurrent first calls may each compute it.
        if (MediaUtils.screenSize == null) {
            MediaUtils.screenSize = Util.getPhysicalDisplaySize(context);
        }

        return MediaUtils.screenSize;
    }

    /**
     * A null action does nothing. On the main thread the action runs synchronously before this
     * returns. Otherwise it is posted to handler and runs later, so handler is only used off the
     * main thread.
     */
    public static void runOnMainThread(Handler handler, Runnable action) {
        if (action == null) {
            return;
        }

        if (isMainThread()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper and so reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String escapeHtml(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean lastWasBlankChar = false;
        for (char c : str.toCharArray()) {
            // In a run of spaces the first is kept, the second becomes &nbsp;, and then the flag
            // resets. So "a   b" (three spaces) becomes "a &nbsp; b". Any other character, tabs
            // included, resets the run.
            if (c == ' ') {
                if (lastWasBlankChar) {
                    lastWasBlankChar = false;
                    result.append("&nbsp;");
                    continue;
                } else {
                    lastWasBlankChar = true;
                }
            } else {
                lastWasBlankChar = false;
            }
            switch (c) {
                case '\n':
                    result.append("<br>");
                    break;
                case '\t':
                    result.append("&nbsp; &nbsp; &nbsp;");
                    break;
                case '\"':
                    result.append("&quot;");
                    break;
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                default:
                    // Any char from 128 up becomes a decimal entity of its UTF-16 unit, e.g. 'é'
                    // becomes "&#233;". Characters outside the BMP come out as two entities, one
                    // per surrogate.
                    if (c < 128) {
                        result.append(c);
                        break;
                    } else {
                        result.append("&#").append((int) c).append(";");
                        break;
                    }
            }
        }
        return result.toString();
    }

    public static String getSubtitleMimeType(String subtitleUrl) {
        if (subtitleUrl == null) {
            return null;
        }

        // An extension matches only at the end of the URL or right before a '?' query, in any
        // letter case. So "subs.VTT?t=1" gives text/vtt, but "subs.vtt#x" gives null.
        Pattern vtt = Pattern.compile("\\.vtt($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern ssa = Pattern.compile("\\.ssa($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern ttml = Pattern.compile("\\.(ttml|xml)($|\\?.*$)", Pattern.CASE_INSENSITIVE);

        // The checks run vtt, then ssa, then ttml, and find() searches the whole string. So
        // "a.ssa?f=b.vtt" yields text/vtt.
        if (vtt.matcher(subtitleUrl).find()) {
            return "text/vtt";
        } else if (ssa.matcher(subtitleUrl).find()) {
            return "text/x-ssa";
        } else if (ttml.matcher(subtitleUrl).find()) {
            return "application/ttml+xml";
        } else {
            return null;
        }
    }

    /**
     * Returns whether there is an active Google Cast session.
     *
     * @param castSession A Google Cast session.
     * @return Whether there is an active Google Cast session.
     */
    public static boolean isCastSessionConnected(com.google.android.gms.cast.framework.CastSession castSession) {
        // A null session counts as not connected.
        return castSession != null && castSession.isConnected();
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal, and null never equals a non-null value. Otherwise first's own
        // equals decides.
        if (first == null) {
            return second == null;
        }

        return first.equals(second);
    }

    public static com.google.android.exoplayer2.text.Cue toExoCue(Cue cue) {
        // A cue with an image takes the bitmap form even if it also has text. The two constructors
        // take position and line arguments in different orders. getValue is called on the anchors,
        // and on the line type in the text form, so these must be non-null.
        if (cue.getImage() == null) {
            return new com.google.android.exoplayer2.text.Cue(cue.getText(),
                    cue.getTextAlignment(),
                    cue.getLine(),
                    cue.getLineType().getValue(),
                    cue.getLineAnchor().getValue(),
                    cue.getFractionalPosition(),
                    cue.getPositionAnchor().getValue(),
                    cue.getSize(),
                    cue.isWindowColorSet(),
                    cue.getWindowColor());
        } else {
            return new com.google.android.exoplayer2.text.Cue(cue.getImage(),
                    cue.getFractionalPosition(),
                    cue.getPositionAnchor().getValue(),
                    cue.getLine(),
                    cue.getLineAnchor().getValue(),
                    cue.getSize(),
                    cue.getBitmapHeight());
        }
    }

    public static int parseIntOrDefault(String string, int defaultValue) {
        try {
            // Null, empty, non-numeric, space-padded and out-of-range input such as "2147483648"
            // all return defaultValue. A leading '+' or '-' is accepted.
            return Integer.parseInt(string);
        } catch (Exception exception) {
            return defaultValue;
        }
    }

    /**
     * Returns oldSource unchanged unless sourceItem is an OfflineSourceItem restricted to offline.
     * In that case every stored track must be a keyClass instance, and one of another type aborts
     * with IllegalArgumentException. An empty store wraps with an empty key list.
     */
    public static <E extends FilterableManifest<E, K>, K> ParsingLoadable.Parser<E> wrapOfflineTrackSource(SourceItem sourceItem, ParsingLoadable.Parser<E> oldSource, Class<K> keyClass) throws IOException {
        List<K> trackKeys = new ArrayList<>();

        if (!(sourceItem instanceof OfflineSourceItem)) {
            return oldSource;
        }

        OfflineSourceItem bitmovinOfflineSourceItem = (OfflineSourceItem) sourceItem;

        if (!bitmovinOfflineSourceItem.isRestrictToOffline()) {
            return oldSource;
        } else {
            TrackStateStore trackStateStore = new TrackStateStore(OfflineSourceFiles.getStateFile(bitmovinOfflineSourceItem));

            for (TrackState trackState : trackStateStore.load(DownloaderFactory.trackKeyDeserializers)) {
                if (keyClass.isInstance(trackState.getTrack())) {
                    trackKeys.add((K) trackState.getTrack());
                } else {
                    throw new IllegalArgumentException("The track file contains wrong typed TrackKeys");
                }
            }

            return new FilteringManifestParser<>(oldSource, trackKeys);
        }
    }

    public static com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder applySelectionOverride(com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parametersBuilder, TrackGroupArray trackGroups, int rendererIndex, com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride override) {
        // override.groupIndex indexes into trackGroups and must lie in [0, trackGroups.length). Outside that range
        // the two-argument overload is used instead. override itself must not be null.
        if (override.groupIndex < 0 || override.groupIndex >= trackGroups.length) {
            parametersBuilder.clearSelectionOverride(rendererIndex, trackGroups);
        } else {
            parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, override);
        }
        return parametersBuilder;
    }

    public static com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride getWholeGroupOverride(com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride override, TrackGroupArray trackGroups) {
        // Returns null for a null override or an index outside [0, trackGroups.length). Otherwise it returns
        // a new override of all the group's tracks, e.g. a length of 3 gives {0, 1, 2}.
        if (override == null) {
            return null;
        }
        if (override.groupIndex < 0 || override.groupIndex >= trackGroups.length) {
            return null;
        }

        return new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(override.groupIndex, identityIndices(trackGroups.get(override.groupIndex).length));
    }

    public static int[] identityIndices(int length) {
        // A length of 0 gives an empty array, and a negative length throws
        // NegativeArraySizeException.
        int[] res = new int[length];
        for (int i = 0; i < res.length; i++) {
            res[i] = i;
        }
        return res;
    }

    /**
     * ExoPlayer times are in microseconds but the bitmovin player neeeds times
     * in floating point seconds.
     *
     * @param exoTimeUs the ExoPlayer time in microseconds
     * @return the time in floating point seconds
     */
    public static double microsToSeconds(long exoTimeUs) {
        // Dividing by a double literal keeps the fraction, so 1500000 µs gives 1.5 s. Negative
        // times stay negative.
        return exoTimeUs / 1000000.;
    }
}
