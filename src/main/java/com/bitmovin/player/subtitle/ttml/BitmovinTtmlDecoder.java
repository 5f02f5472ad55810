/*
 * Decodes TTML subtitle bytes into a TtmlDocument, extending the base decoder with images carried
 * as smpte:image metadata and referenced from content nodes through backgroundImage. decode walks
 * the XML events once and keeps a stack of open nodes. head is consumed whole by parseHead, which
 * fills the style, region and image maps that the result shares. Every other supported start tag
 * becomes a BitmovinTtmlNode through parseNode. Unsupported tags, and nodes that fail to parse,
 * are skipped together with all their descendants by counting nesting depth. When the closing tt
 * tag arrives, its node and the collected maps become the returned document.
 */
package com.bitmovin.player.subtitle.ttml;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.ttml.TtmlStyle;
import com.google.android.exoplayer2.text.ttml.TtmlSubtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BitmovinTtmlDecoder extends com.google.android.exoplayer2.text.ttml.TtmlDecoder {
    @Override
    protected TtmlSubtitle decode(byte[] data, int length, boolean reset) throws SubtitleDecoderException {
        try {
            XmlPullParser xmlParser = this.xmlParserFactory.newPullParser();
            Map<String, TtmlStyle> globalStyles = new HashMap<>();
            Map<String, com.google.android.exoplayer2.text.ttml.TtmlRegion> regionMap = new HashMap<>();
            Map<String, TtmlImage> images = new HashMap<>();
            // The empty-id region is registered first because parseNode defaults regionId to "",
            // so a node with no region or an unknown region still finds an entry.
            regionMap.put("", new com.google.android.exoplayer2.text.ttml.TtmlRegion(null));
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data, 0, length);
            xmlParser.setInput(inputStream, null);
            LinkedList<com.google.android.exoplayer2.text.ttml.TtmlNode> nodeStack = new LinkedList<>();
            // These defaults hold unless a tt start tag supplies its own values, which then apply
            // to every node parsed after it.
            com.google.android.exoplayer2.text.ttml.TtmlDecoder.FrameAndTickRate frameAndTickRate = DEFAULT_FRAME_AND_TICK_RATE;
            com.google.android.exoplayer2.text.ttml.TtmlDecoder.CellResolution cellResolution = DEFAULT_CELL_RESOLUTION;
            int unsupportedNodeDepth = 0;
            // Stays null if no closing tt tag is reached, and decode then returns null.
            TtmlDocument ttmlDocument = null;

            // Each pass handles the current event and then advances at the bottom.
            for (int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.getEventType()) {
                // The innermost open supported node, or null before any node has been pushed; this
                // is why the tt node itself gets no parent.
                com.google.android.exoplayer2.text.ttml.TtmlNode parent = nodeStack.peekLast();
                // While a skipped subtree is open, only nesting is tracked. For example, skipping
                // <foo><bar/></foo> counts 1 at foo, 2 at bar, 1 at /bar and 0 at /foo, and normal
                // handling resumes on the next event.
                if (unsupportedNodeDepth == 0) {
                    String name = xmlParser.getName();
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("tt".equals(name)) {
                            frameAndTickRate = parseFrameAndTickRates(xmlParser);
                            // tt is read before head, so the cell resolution it sets is already in
                            // place when parseHead uses it for regions.
                            cellResolution = parseCellResolution(xmlParser, DEFAULT_CELL_RESOLUTION);
                        }

                        if (!this.isSupportedTag(name)) {
                            Log.i("BitmovinTtmlDecoder", "Ignoring unsupported tag: " + xmlParser.getName());
                            ++unsupportedNodeDepth;
                        } else if ("head".equals(name)) {
                            // parseHead advances the parser itself and stops on </head>, which the
                            // next() at the bottom skips. No node was pushed for head, so its end
                            // tag must not reach the pop below.
                            this.parseHead(xmlParser, globalStyles, regionMap, cellResolution, images);
                        } else {
                            try {
                                // The first pushed node has no parent and stays at the bottom of
                                // the stack, becoming the root handed to TtmlDocument.
                                com.google.android.exoplayer2.text.ttml.TtmlNode node = parseNode(xmlParser, parent, regionMap, frameAndTickRate);
                                nodeStack.addLast(node);
                                if (parent != null) {
                                    parent.addChild(node);
                                }
                            } catch (SubtitleDecoderException ex) {
                                Log.w("BitmovinTtmlDecoder", "Suppressing parser error", ex);
                                // A failed node is handled like an unsupported tag: nothing was
                                // pushed, and the depth counter makes its end tag be consumed
                                // without popping.
                                ++unsupportedNodeDepth;
                            }
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        // Text is attached to the innermost open node.
                        parent.addChild(com.google.android.exoplayer2.text.ttml.TtmlNode.buildTextNode(xmlParser.getText()));
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xmlParser.getName().equals("tt")) {
                            // By the time tt closes, its children have all been popped, so the
                            // last entry is the tt node.
                            ttmlDocument = new TtmlDocument(nodeStack.getLast(), globalStyles, regionMap, images);
                        }

                        // Each supported end tag pops the node that its start tag pushed, which
                        // keeps parent lookups correct.
                        nodeStack.removeLast();
                    }
                } else if (eventType == XmlPullParser.START_TAG) {
                    ++unsupportedNodeDepth;
                } else if (eventType == XmlPullParser.END_TAG) {
                    --unsupportedNodeDepth;
                }

                xmlParser.next();
            }

            return ttmlDocument;
        } catch (XmlPullParserException exception) {
            // Malformed XML is reported as a decoder error. Read failures from the in-memory
            // stream are treated as unexpected.
            throw new SubtitleDecoderException("Unable to decode source", exception);
        } catch (IOException exception) {
            throw new IllegalStateException("Unexpected error when reading input.", exception);
        }
    }

    private Map<String, TtmlStyle> parseHead(XmlPullParser xmlParser, Map<String, TtmlStyle> globalStyles, Map<String, com.google.android.exoplayer2.text.ttml.TtmlRegion> regionMap, com.google.android.exoplayer2.text.ttml.TtmlDecoder.CellResolution cellResolution, Map<String, TtmlImage> images) throws IOException, XmlPullParserException {
        // Runs from the head start tag until </head>, leaving the parser on that end tag for
        // decode.
        do {
            xmlParser.next();
            if (XmlPullParserUtil.isStartTag(xmlParser, "style")) {
                String parentStyleIds = XmlPullParserUtil.getAttributeValue(xmlParser, "style");
                TtmlStyle style = this.parseStyleAttributes(xmlParser, new TtmlStyle());
                if (parentStyleIds != null) {
                    for (String id : this.parseStyleIds(parentStyleIds)) {
                        // Parents are looked up in globalStyles as filled so far, so a parent
                        // style only applies if its style element appears earlier in head.
                        style.chain(globalStyles.get(id));
                    }
                }

                // A style without an id is parsed but not stored, since nodes refer to global
                // styles by id.
                if (style.getId() != null) {
                    globalStyles.put(style.getId(), style);
                }
            } else if (XmlPullParserUtil.isStartTag(xmlParser, "region")) {
                com.google.android.exoplayer2.text.ttml.TtmlRegion region = this.parseRegionAttributes(xmlParser, cellResolution);
                if (region != null) {
                    // A region whose id is already present replaces the earlier entry.
                    regionMap.put(region.id, region);
                }
            } else if (XmlPullParserUtil.isStartTag(xmlParser, "metadata")) {
                // Consumes everything up to </metadata>, so the head loop continues after it.
                parseMetadata(xmlParser, images);
            }
        } while (!XmlPullParserUtil.isEndTag(xmlParser, "head"));

        return globalStyles;
    }

    /**
     * Matches a start tag with an optional prefix: "smpte:image" needs the prefix "smpte" and the
     * name "image", while a name without a colon compares only the name.
     */
    private boolean isStartTag(XmlPullParser xmlParser, String tagName) throws XmlPullParserException {
        if (!XmlPullParserUtil.isStartTag(xmlParser)) {
            return false;
        } else {
            String[] parts = tagName.split(":");
            if (parts.length > 1) {
                if (!parts[0].equals(xmlParser.getPrefix())) {
                    return false;
                }
            }
            return xmlParser.getName().equals(parts[parts.length - 1]);
        }
    }

    /**
     * Mirrors isStartTag for end tags, with the same prefix rule.
     */
    private boolean isEndTag(XmlPullParser xmlParser, String tagName) throws XmlPullParserException {
        if (!XmlPullParserUtil.isEndTag(xmlParser)) {
            return false;
        } else {
            String[] parts = tagName.split(":");
            if (parts.length > 1) {
                if (!parts[0].equals(xmlParser.getPrefix())) {
                    return false;
                }
            }
            return xmlParser.getName().equals(parts[parts.length - 1]);
        }
    }

    /**
     * Collects only smpte:image elements; an image whose id has been seen before replaces the
     * earlier one.
     */
    private void parseMetadata(XmlPullParser xmlParser, Map<String, TtmlImage> images) throws IOException, XmlPullParserException {
        do {
            xmlParser.next();
            if (isStartTag(xmlParser, "smpte:image")) {
                TtmlImage image = parseImage(xmlParser);
                if (image != null) {
                    images.put(image.imageId, image);
                }
            }
        } while (!XmlPullParserUtil.isEndTag(xmlParser, "metadata"));
    }

    private TtmlImage parseImage(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        // Attributes are read before the parser moves on, because they belong to the start tag.
        String id = XmlPullParserUtil.getAttributeValue(xmlParser, "id");
        String imageType = XmlPullParserUtil.getAttributeValue(xmlParser, "imagetype");
        String encoding = XmlPullParserUtil.getAttributeValue(xmlParser, "encoding");
        String data = null;

        do {
            xmlParser.next();
            if (xmlParser.getEventType() == XmlPullParser.TEXT) {
                // If the element produces several text events, only the last is kept as the image
                // data.
                data = xmlParser.getText();
            }
        } while (!this.isEndTag(xmlParser, "smpte:image"));

        // imageType may be missing, but an image without an id, data or encoding is dropped.
        if ((id == null) || (data == null) || (encoding == null)) {
            return null;
        }

        return new TtmlImage(id, imageType, encoding, data);

    }

    @Override
    protected com.google.android.exoplayer2.text.ttml.TtmlNode parseNode(XmlPullParser xmlParser, com.google.android.exoplayer2.text.ttml.TtmlNode parent, Map<String, com.google.android.exoplayer2.text.ttml.TtmlRegion> regionMap, com.google.android.exoplayer2.text.ttml.TtmlDecoder.FrameAndTickRate frameAndTickRate) throws SubtitleDecoderException {
        int attributeCount = xmlParser.getAttributeCount();
        TtmlStyle style = this.parseStyleAttributes(xmlParser, null);
        // "" selects the region registered first in decode unless a known region attribute
        // overrides it.
        String regionId = "";
        String image = null;
        String[] styleIds = null;
        // C.TIME_UNSET marks a time as unset throughout this method.
        long startTime = C.TIME_UNSET;
        long endTime = C.TIME_UNSET;
        long duration = C.TIME_UNSET;

        for (int i = 0; i < attributeCount; ++i) {
            String attrName = xmlParser.getAttributeName(i);
            String attrValue = xmlParser.getAttributeValue(i);
            switch (attrName) {
                case "begin":
                    startTime = parseTimeExpression(attrValue, frameAndTickRate);
                    break;
                case "end":
                    endTime = parseTimeExpression(attrValue, frameAndTickRate);
                    break;
                case "dur":
                    duration = parseTimeExpression(attrValue, frameAndTickRate);
                    break;
                case "style":
                    String[] parsedStyleIds = this.parseStyleIds(attrValue);
                    // An empty style list leaves styleIds null rather than an empty array.
                    if (parsedStyleIds.length > 0) {
                        styleIds = parsedStyleIds;
                    }
                    break;
                case "region":
                    // A region id that is not in the map is ignored, so the node keeps the default
                    // region.
                    if (regionMap.containsKey(attrValue)) {
                        regionId = attrValue;
                    }
                    break;
                case "backgroundImage":
                    // Only fragment references such as "#logo" are taken, with the '#' removed to
                    // get the image id.
                    if (attrValue.charAt(0) == '#') {
                        image = attrValue.substring(1);
                    }
                    break;
            }
        }

        // begin and end are offset by the parent's start. For example, a parent starting at 10 s
        // with begin 2 s and end 5 s gives 12 s and 15 s.
        if (parent != null && parent.startTimeUs != C.TIME_UNSET) {
            if (startTime != C.TIME_UNSET) {
                startTime += parent.startTimeUs;
            }

            if (endTime != C.TIME_UNSET) {
                endTime += parent.startTimeUs;
            }
        }

        // Without an end, dur is added to the already offset start, so start 12 s with dur 3 s
        // ends at 15 s. Without dur either, the node inherits the parent's end.
        if (endTime == C.TIME_UNSET) {
            if (duration != C.TIME_UNSET) {
                endTime = startTime + duration;
            } else if (parent != null && parent.endTimeUs != C.TIME_UNSET) {
                endTime = parent.endTimeUs;
            }
        }

        // Creating a BitmovinTtmlNode keeps the background image id on the node, where getCues
        // looks it up.
        return BitmovinTtmlNode.create(xmlParser.getName(), startTime, endTime, style, styleIds, regionId, image);
    }
}
