// Stand-in for ExoPlayer's TtmlDecoder: the TTML attribute and time parsing that decoders
// built on it use. The document walk itself is left to the subclass.
package com.google.android.exoplayer2.text.ttml;

import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.Subtitle;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TtmlDecoder implements SubtitleDecoder {
    private static final String PARAMETER_NAMESPACE = "http://www.w3.org/ns/ttml#parameter";
    private static final Pattern CLOCK_TIME = Pattern.compile(
            "^([0-9][0-9]+):([0-9][0-9]):([0-9][0-9])(?:(\\.[0-9]+)|:([0-9][0-9])(?:\\.([0-9]+))?)?$");
    private static final Pattern OFFSET_TIME = Pattern.compile("^([0-9]+(?:\\.[0-9]+)?)(h|m|s|ms|f|t)$");
    private static final Set<String> SUPPORTED_TAGS = new HashSet<>(Arrays.asList("tt", "head", "body", "div", "p",
            "span", "br", "style", "styling", "layout", "region", "metadata", "image", "data", "information"));

    protected static final FrameAndTickRate DEFAULT_FRAME_AND_TICK_RATE = new FrameAndTickRate(30, 1, 1);
    protected static final CellResolution DEFAULT_CELL_RESOLUTION = new CellResolution(32, 15);

    protected XmlPullParserFactory xmlParserFactory;

    public TtmlDecoder() {
        try {
            xmlParserFactory = XmlPullParserFactory.newInstance();
            xmlParserFactory.setNamespaceAware(true);
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
        }
    }

    @Override
    public final Subtitle decode(byte[] data, int length) throws SubtitleDecoderException {
        return decode(data, length, true);
    }

    protected abstract TtmlSubtitle decode(byte[] data, int length, boolean reset) throws SubtitleDecoderException;

    protected abstract com.google.android.exoplayer2.text.ttml.TtmlNode parseNode(XmlPullParser parser,
            com.google.android.exoplayer2.text.ttml.TtmlNode parent, Map<String, TtmlRegion> regionMap, FrameAndTickRate frameAndTickRate) throws SubtitleDecoderException;

    public FrameAndTickRate parseFrameAndTickRates(XmlPullParser xmlParser) throws SubtitleDecoderException {
        int frameRate = 30;
        String frameRateString = xmlParser.getAttributeValue(PARAMETER_NAMESPACE, "frameRate");
        if (frameRateString != null) {
            frameRate = Integer.parseInt(frameRateString);
        }
        float frameRateMultiplier = 1;
        String multiplier = xmlParser.getAttributeValue(PARAMETER_NAMESPACE, "frameRateMultiplier");
        if (multiplier != null) {
            String[] parts = multiplier.trim().split(" ");
            if (parts.length != 2) {
                throw new SubtitleDecoderException("frameRateMultiplier doesn't have 2 parts");
            }
            frameRateMultiplier = (float) Integer.parseInt(parts[0]) / Integer.parseInt(parts[1]);
        }
        int subFrameRate = DEFAULT_FRAME_AND_TICK_RATE.subFrameRate;
        String subFrameRateString = xmlParser.getAttributeValue(PARAMETER_NAMESPACE, "subFrameRate");
        if (subFrameRateString != null) {
            subFrameRate = Integer.parseInt(subFrameRateString);
        }
        int tickRate = DEFAULT_FRAME_AND_TICK_RATE.tickRate;
        String tickRateString = xmlParser.getAttributeValue(PARAMETER_NAMESPACE, "tickRate");
        if (tickRateString != null) {
            tickRate = Integer.parseInt(tickRateString);
        }
        return new FrameAndTickRate(frameRate * frameRateMultiplier, subFrameRate, tickRate);
    }

    public CellResolution parseCellResolution(XmlPullParser xmlParser, CellResolution defaultValue) throws SubtitleDecoderException {
        String value = xmlParser.getAttributeValue(PARAMETER_NAMESPACE, "cellResolution");
        if (value == null) {
            return defaultValue;
        }
        // Any run of white space separates the parts and parts after the second are ignored, so
        // "32  15 1" gives 32 columns and 15 rows, and "-1 15" is accepted. ExoPlayer needs
        // exactly two digit runs joined by one space and returns defaultValue otherwise.
        String[] parts = value.trim().split("\\s+");
        try {
            int columns = Integer.parseInt(parts[0]);
            int rows = Integer.parseInt(parts[1]);
            if (columns == 0 || rows == 0) {
                throw new SubtitleDecoderException("Invalid cell resolution " + columns + " " + rows);
            }
            return new CellResolution(columns, rows);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return defaultValue;
        }
    }

    public boolean isSupportedTag(String tag) {
        return SUPPORTED_TAGS.contains(tag);
    }

    /** Applies the style attributes of the element to {@code style} (created when needed); only the id is kept. */
    public TtmlStyle parseStyleAttributes(XmlPullParser parser, TtmlStyle style) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if ("id".equals(parser.getAttributeName(i)) && "style".equals(parser.getName())) {
                style = (style == null ? new TtmlStyle() : style).setId(parser.getAttributeValue(i));
            }
        }
        return style;
    }

    public String[] parseStyleIds(String parentStyleIds) {
        String trimmed = parentStyleIds.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    /** The region of a region element, or null without an id. */
    public TtmlRegion parseRegionAttributes(XmlPullParser parser, CellResolution cellResolution) {
        // cellResolution and every geometry attribute are ignored, so the region holds only its
        // id. ExoPlayer also reads origin and extent, and derives text height from the cell rows.
        String id = com.google.android.exoplayer2.util.XmlPullParserUtil.getAttributeValue(parser, "id");
        return id == null ? null : new TtmlRegion(id);
    }

    /** A clock time (hh:mm:ss.fraction, hh:mm:ss:frames.subframes) or an offset time (1.5s, 30f, 100t) in µs. */
    public long parseTimeExpression(String time, FrameAndTickRate frameAndTickRate) throws SubtitleDecoderException {
        Matcher matcher = CLOCK_TIME.matcher(time);
        if (matcher.matches()) {
            double seconds = Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60
                    + Long.parseLong(matcher.group(3));
            String fraction = matcher.group(4);
            seconds += fraction != null ? Double.parseDouble(fraction) : 0;
            String frames = matcher.group(5);
            seconds += frames != null ? Long.parseLong(frames) / frameAndTickRate.effectiveFrameRate : 0;
            String subframes = matcher.group(6);
            seconds += subframes != null
                    ? (double) Long.parseLong(subframes) / frameAndTickRate.subFrameRate / frameAndTickRate.effectiveFrameRate
                    : 0;
            return (long) (seconds * 1000000);
        }
        matcher = OFFSET_TIME.matcher(time);
        if (matcher.matches()) {
            double offset = Double.parseDouble(matcher.group(1));
            switch (matcher.group(2)) {
                case "h":
                    offset *= 3600;
                    break;
                case "m":
                    offset *= 60;
                    break;
                case "ms":
                    offset /= 1000;
                    break;
                case "f":
                    offset /= frameAndTickRate.effectiveFrameRate;
                    break;
                case "t":
                    offset /= frameAndTickRate.tickRate;
                    break;
                default:
                    break;
            }
            return (long) (offset * 1000000);
        }
        throw new SubtitleDecoderException("Malformed time expression: " + time);
    }

    /** Columns and rows of the cell grid. */
    public static final class CellResolution {
        final int columns;
        final int rows;

        CellResolution(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    /** Frame, sub-frame and tick rates of the document. */
    public static final class FrameAndTickRate {
        final float effectiveFrameRate;
        final int subFrameRate;
        final int tickRate;

        FrameAndTickRate(float effectiveFrameRate, int subFrameRate, int tickRate) {
            this.effectiveFrameRate = effectiveFrameRate;
            this.subFrameRate = subFrameRate;
            this.tickRate = tickRate;
        }
    }
}
