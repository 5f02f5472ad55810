// Stand-in for ExoPlayer's TtmlNode: an element or text of a TTML body with its times.
package com.google.android.exoplayer2.text.ttml;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TtmlNode {
    private static final long UNSET = -9223372036854775807L;

    /** The tag, or null for a text node. */
    public final String tag;
    public final String text;
    public final long startTimeUs;
    public final long endTimeUs;
    public final TtmlStyle style;
    public final String regionId;
    private final String[] styleIds;
    private final List<TtmlNode> children = new ArrayList<>();

    protected TtmlNode(String tag, String text, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds, String regionId) {
        this.tag = tag;
        this.text = text;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.style = style;
        this.styleIds = styleIds;
        this.regionId = regionId;
    }

    /** A text node; line breaks and runs of white space become single spaces. */
    public static TtmlNode buildTextNode(String text) {
        String collapsed = text.replaceAll("\r\n|\r|\n", " ").replaceAll("[ \t\f\u000B]+", " ");
        return new TtmlNode(null, collapsed, UNSET, UNSET, null, null, "");
    }

    public boolean isActive(long timeUs) {
        return (startTimeUs == UNSET || startTimeUs <= timeUs) && (endTimeUs == UNSET || timeUs < endTimeUs);
    }

    public void addChild(TtmlNode child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public TtmlNode getChild(int index) {
        return children.get(index);
    }

    /** One text cue per region with active text at {@code timeUs}; the list is new and may be changed. */
    public List<Cue> getCues(long timeUs, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap) {
        TreeMap<String, StringBuilder> regionTexts = new TreeMap<>();
        collectText(timeUs, regionId, regionTexts);
        List<Cue> cues = new ArrayList<>();
        for (StringBuilder builder : regionTexts.values()) {
            String cueText = builder.toString().replaceAll(" *\n *", "\n").trim();
            if (!cueText.isEmpty()) {
                cues.add(new Cue(cueText));
            }
        }
        return cues;
    }

    private void collectText(long timeUs, String inheritedRegionId, Map<String, StringBuilder> regionTexts) {
        String resolvedRegionId = regionId == null || regionId.isEmpty() ? inheritedRegionId : regionId;
        if (tag == null) {
            output(regionTexts, resolvedRegionId).append(text);
        } else if ("br".equals(tag)) {
            output(regionTexts, resolvedRegionId).append('\n');
        } else if (!"metadata".equals(tag) && isActive(timeUs)) {
            for (TtmlNode child : children) {
                child.collectText(timeUs, resolvedRegionId, regionTexts);
            }
            if ("p".equals(tag)) {
                output(regionTexts, resolvedRegionId).append('\n');
            }
        }
    }

    private static StringBuilder output(Map<String, StringBuilder> regionTexts, String regionId) {
        String key = regionId == null ? "" : regionId;
        StringBuilder builder = regionTexts.get(key);
        if (builder == null) {
            builder = new StringBuilder();
            regionTexts.put(key, builder);
        }
        return builder;
    }
}
