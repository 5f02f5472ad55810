// Stand-in for ExoPlayer's WebvttDecoder: a small WebVTT parser (cue timings and text payloads).
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.Subtitle;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebvttDecoder implements SubtitleDecoder {
    private static final Pattern TIMING = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+).*$");
    private static final Pattern TIME = Pattern.compile("^(?:(\\d+):)?(\\d+):(\\d+)\\.(\\d{3})$");

    public WebvttDecoder() {
    }

    @Override
    public Subtitle decode(byte[] data, int length) throws SubtitleDecoderException {
        return decode(data, length, true);
    }

    public WebvttSubtitle decode(byte[] data, int length, boolean reset) throws SubtitleDecoderException {
        String content = new String(data, 0, length, Charset.forName("UTF-8"));
        if (content.startsWith("\uFEFF")) {
            content = content.substring(1);
        }
        String[] lines = content.split("\r\n|\r|\n", -1);
        // The header passes when the first line merely starts with WEBVTT, so "WEBVTTX" is
        // accepted. ExoPlayer requires WEBVTT alone or followed by a space or tab.
        if (!lines[0].startsWith("WEBVTT")) {
            throw new SubtitleDecoderException("Expected WEBVTT. Got " + lines[0]);
        }
        List<WebvttCue> cues = new ArrayList<>();
        int index = 1;
        while (index < lines.length) {
            // Skip to the next block.
            while (index < lines.length && lines[index].trim().isEmpty()) {
                index++;
            }
            if (index >= lines.length) {
                break;
            }
            Matcher timing = TIMING.matcher(lines[index]);
            if (!timing.matches() && index + 1 < lines.length) {
                // A cue identifier precedes the timing line.
                timing = TIMING.matcher(lines[index + 1]);
                if (timing.matches()) {
                    index++;
                }
            }
            if (!timing.matches()) {
                // NOTE, STYLE and REGION blocks carry no cue.
                while (index < lines.length && !lines[index].trim().isEmpty()) {
                    index++;
                }
                continue;
            }
            long startUs = parseTime(timing.group(1));
            long endUs = parseTime(timing.group(2));
            index++;
            StringBuilder text = new StringBuilder();
            while (index < lines.length && !lines[index].trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(lines[index].trim());
                index++;
            }
            cues.add(new WebvttCue(startUs, endUs, unescape(text.toString())));
        }
        return new WebvttSubtitle(cues);
    }

    private static long parseTime(String time) throws SubtitleDecoderException {
        Matcher matcher = TIME.matcher(time);
        if (!matcher.matches()) {
            throw new SubtitleDecoderException("Invalid WebVTT time: " + time);
        }
        long hours = matcher.group(1) == null ? 0 : Long.parseLong(matcher.group(1));
        long ms = ((hours * 60 + Long.parseLong(matcher.group(2))) * 60 + Long.parseLong(matcher.group(3))) * 1000
                + Long.parseLong(matcher.group(4));
        return ms * 1000;
    }

    private static String unescape(String payload) {
        // Every tag is dropped, so b, i, u, c and v markup leaves plain text without styling.
        // ExoPlayer turns these tags into styled spans.
        return payload.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
