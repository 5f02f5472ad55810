package com.bitmovin.player.services.thumbnail;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.MediaUtils;
import com.google.android.exoplayer2.text.webvtt.WebvttCue;
import com.google.android.exoplayer2.text.webvtt.WebvttSubtitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a {@link WebvttSubtitle} into a {@link List} of {@link Thumbnail}s,
 * where only the image url and the xywh sprite fragment are supported.
 */
public class ThumbnailParser {

    /**
     * Parses all {@link WebvttCue}s into the corresponding {@link Thumbnail}s.
     *
     * @param thumbnailTrack {@link WebvttSubtitle} to be parsed
     * @param baseUrl        Folder path in which the thumbnails are located
     * @return List of the parsed {@link Thumbnail}s
     */
    public static List<Thumbnail> parseThumbnailTrack(WebvttSubtitle thumbnailTrack, String baseUrl) {
        List<Thumbnail> thumbnails = new ArrayList<>();

        // Entries without URI text are skipped, so the result can be shorter than the track's
        // entry list.
        List<WebvttCue> entries = thumbnailTrack.getCues();
        for (int i = 0; i < entries.size(); i++) {
            WebvttCue entry = entries.get(i);

            Thumbnail thumbnail = parseThumbnailItem(entry, baseUrl);

            if (thumbnail != null) {
                thumbnails.add(thumbnail);
            }
        }

        return thumbnails;
    }

    /**
     * Creates a {@link Thumbnail} out of the supplied {@link WebvttCue}.
     *
     * @param thumbnailEntry {@link WebvttCue} to be parsed
     * @param baseUrl        Folder path in which the thumbnails are located
     * @return Corresponding {@link Thumbnail} or null if the URI was empty
     */
    public static Thumbnail parseThumbnailItem(WebvttCue thumbnailEntry, String baseUrl) {
        double start = MediaUtils.microsToSeconds(thumbnailEntry.startTime);
        double end = MediaUtils.microsToSeconds(thumbnailEntry.endTime);
        CharSequence uriText = thumbnailEntry.text;
        // Null or empty text returns null, which parseThumbnailTrack drops.
        if (uriText == null || uriText.length() == 0) {
            return null;
        }

        return parseThumbnail(uriText.toString(), baseUrl, start, end);
    }

    /**
     * Parses a thumbnail that for example looks like this:
     * <p>
     * sprite-1.jpg#xywh=0,0,106,60
     * <p>
     * where:
     * - x = x coordinate of sprite (where the thumbnail starts in x direction)
     * - y = y coordinate of sprite (where the thumbnail starts in y direction)
     * - w = thumbnail width
     * - h = thumbnail height
     *
     * @param uri      String structured as described above
     * @param baseUrl  Root directory where the files are located
     * @param start    Start of the thumbnail in seconds
     * @param end      End of the thumbnail in seconds ( > start).
     * @return the parsed {@link Thumbnail}
     */
    public static Thumbnail parseThumbnail(String uri, String baseUrl, double start, double end) {
        String mediaPath = uri;
        int xywhIndex = uri.lastIndexOf("#");
        // -1 marks a coordinate that is absent or does not parse, for each of x, y, w and h
        // independently.
        int x = -1, y = -1, w = -1, h = -1;
        int equalsIndex = uri.indexOf('=', xywhIndex);
        // The '#' must sit after at least one character, and an '=' must follow it, to parse
        // coordinates. Otherwise parsing is skipped, but the path is still cut at the '#' below; a
        // '#' at index 0 leaves an empty mediaPath.
        if (xywhIndex > 0 && equalsIndex > 0) {
            // Lowercasing lets "#XYWH=" match the same cases as "#xywh=".
            String xywh = uri.substring(xywhIndex + 1, equalsIndex).toLowerCase();
            String[] values = uri.substring(equalsIndex + 1).split(",");
            // Letters map to values by position, and the bound equals the letter count. For
            // "sprite-1.jpg#xywh=0,0,106,60": xywhIndex 12 and equalsIndex 17 give 4 letters, so
            // x=0, y=0, w=106, h=60. The loop stops at the shorter of letters and values, and
            // unknown letters skip their value.
            for (int i = 0; i < (equalsIndex - 1 - xywhIndex) && i < values.length; i++) {
                char attr = xywh.charAt(i);
                switch (attr) {
                    case 'x':
                        x = MediaUtils.parseIntOrDefault(values[i], -1);
                        break;
                    case 'y':
                        y = MediaUtils.parseIntOrDefault(values[i], -1);
                        break;
                    case 'w':
                        w = MediaUtils.parseIntOrDefault(values[i], -1);
                        break;
                    case 'h':
                        h = MediaUtils.parseIntOrDefault(values[i], -1);
                        break;
                }
            }
        }
        // URIs without a '#' fragment are used as they are
        if (xywhIndex >= 0) {
            // The fragment is removed from the file path: "sprite-1.jpg#xywh=..." becomes
            // "sprite-1.jpg".
            mediaPath = uri.substring(0, xywhIndex);
        }

        // appendPath encodes its argument as one segment, so a '/' inside mediaPath is encoded
        // rather than split. "thumbs" plus "sprite-1.jpg" gives "thumbs/sprite-1.jpg".
        Uri relative = Uri.parse(baseUrl).buildUpon().appendPath(mediaPath).build();
        // The unmodified uri, including the fragment, is kept alongside the parsed values.
        return new Thumbnail(start, end, x, y, w, h, relative, uri);
    }

}
