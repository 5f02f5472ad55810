// Part of the ExoPlayer stand-in (not the real library): small helpers of its manifest parsers.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ManifestUtil {
    /**
     * Unlike ExoPlayer's Util.parseXsDuration, this pattern takes no sign, years or months, so a
     * value such as P1Y or -PT5S gives C.TIME_UNSET here.
     */
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");

    private ManifestUtil() {
    }

    /** An ISO 8601 duration such as PT1M30.5S in ms, or C.TIME_UNSET. */
    public static long parseDurationMs(String value) {
        if (value == null) {
            return C.TIME_UNSET;
        }
        Matcher matcher = DURATION.matcher(value.trim());
        if (!matcher.matches()) {
            return C.TIME_UNSET;
        }
        double seconds = group(matcher, 1) * 86400 + group(matcher, 2) * 3600 + group(matcher, 3) * 60 + group(matcher, 4);
        return (long) (seconds * 1000);
    }

    private static double group(Matcher matcher, int index) {
        String value = matcher.group(index);
        return value == null ? 0 : Double.parseDouble(value);
    }

    public static Uri resolve(Uri base, String reference) {
        if (reference == null || reference.isEmpty()) {
            return base;
        }
        try {
            return Uri.parse(java.net.URI.create(base.toString()).resolve(reference).toString());
        } catch (IllegalArgumentException e) {
            return Uri.parse(reference);
        }
    }

    public static int parseInt(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A frame rate such as 25 or 30000/1001, or -1. */
    public static float parseFrameRate(String value) {
        if (value == null) {
            return -1;
        }
        try {
            String[] parts = value.split("/");
            return parts.length == 2 ? Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]) : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The sample MIME type of a track, from its codecs, else its container MIME type or content type. */
    public static String sampleMimeType(String containerMimeType, String codecs, String contentType) {
        // Fewer codecs are known than in ExoPlayer's MimeTypes.getMediaMimeType: any other codec,
        // such as opus or vp8, falls back to the container or content type.
        String codec = codecs == null ? "" : codecs.split(",")[0].trim();
        if (codec.startsWith("avc")) {
            return "video/avc";
        } else if (codec.startsWith("hev") || codec.startsWith("hvc")) {
            return "video/hevc";
        } else if (codec.startsWith("vp9") || codec.startsWith("vp09")) {
            return "video/x-vnd.on2.vp9";
        } else if (codec.startsWith("mp4a")) {
            return "audio/mp4a-latm";
        } else if (codec.startsWith("ac-3")) {
            return "audio/ac3";
        } else if (codec.startsWith("ec-3")) {
            return "audio/eac3";
        } else if (codec.startsWith("stpp")) {
            return "application/ttml+xml";
        } else if (codec.startsWith("wvtt")) {
            return "text/vtt";
        }
        if (containerMimeType != null) {
            if (containerMimeType.equals("application/mp4") || containerMimeType.equals("application/ttml+xml")) {
                return "application/ttml+xml";
            }
            return containerMimeType;
        }
        if ("video".equals(contentType) || "audio".equals(contentType)) {
            return contentType + "/mp4";
        }
        return "text".equals(contentType) ? "text/vtt" : null;
    }

    /** The initialization and media URIs of a SegmentTemplate (media, initialization, startNumber, duration, timescale). */
    public static List<Uri> templateUris(Uri base, String[] template, String id, String bandwidth, long durationMs) {
        List<Uri> uris = new ArrayList<>();
        if (template[1] != null) {
            uris.add(resolve(base, fill(template[1], id, bandwidth, 0)));
        }
        if (template[0] == null) {
            return uris;
        }
        long timescale = Math.max(1, parseInt(template[4]));
        long duration = parseInt(template[3]);
        long startNumber = Math.max(0, parseInt(template[2]) < 0 ? 1 : parseInt(template[2]));
        long count = duration <= 0 || durationMs == C.TIME_UNSET ? 1
                : (long) Math.ceil(durationMs * timescale / 1000.0 / duration);
        for (long n = 0; n < count; n++) {
            uris.add(resolve(base, fill(template[0], id, bandwidth, startNumber + n)));
        }
        return uris;
    }

    /**
     * Unlike ExoPlayer's UrlTemplate, only plain $RepresentationID$, $Bandwidth$ and $Number$ are
     * replaced; $Time$ and width formats such as $Number%05d$ stay in the URL as written.
     */
    private static String fill(String template, String id, String bandwidth, long number) {
        return template.replace("$RepresentationID$", String.valueOf(id)).replace("$Bandwidth$", String.valueOf(bandwidth))
                .replace("$Number$", String.valueOf(number));
    }
}
