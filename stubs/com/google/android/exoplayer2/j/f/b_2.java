// Stand-in for ExoPlayer's TtmlNode (obfuscated j.f.b_2): an element or text of a TTML body with its times.
package com.google.android.exoplayer2.j.f;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class b_2 {
    private static final long UNSET = -9223372036854775807L;

    /** The tag, or null for a text node. */
    public final String tag;
    public final String text;
    public final long startTimeUs;
    public final long endTimeUs;
    public final e style;
    public final String regionId;
    private final String[] styleIds;
    private final List<b_2> children = new ArrayList<>();

    protected b_2(String tag, String text, long startTimeUs, long endTimeUs, e style, String[] styleIds, String regionId) {
        this.tag = tag;
        this.text = text;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.style = style;
        this.styleIds = styleIds;
        this.regionId = regionId;
    }

    /** A text node; line breaks and runs of white space become single spaces. */
    public static b_2 buildTextNode(String text) {
        String collapsed = text.replaceAll("\r\n|\r|\n", " ").replaceAll("[ \t\f\u000B]+", " ");
        return new b_2(null, collapsed, UNSET, UNSET, null, null, "");
    }

    public boolean isActive(long timeUs) {
        return (startTimeUs == UNSET || startTimeUs <= timeUs) && (endTimeUs == UNSET || timeUs < endTimeUs);
    }

    public void addChild(b_2 child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public b_2 getChild(int index) {
        return children.get(index);
    }

    /** One text cue per region with active text at {@code timeUs}; the list is new and may be changed. */
    public List<Cue> getCues(long timeUs, Map<String, e> globalStyles, Map<String, c> regionMap) {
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
            for (b_2 child : children) {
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
