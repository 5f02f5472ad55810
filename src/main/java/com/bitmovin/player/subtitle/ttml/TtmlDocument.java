/*
 * A subtitle result that keeps the images parsed from the TTML head alongside the base class's
 * root, styles and regions. getCues uses the image-aware lookup when the root is a
 * BitmovinTtmlNode and otherwise falls back to text-only cues.
 */
package com.bitmovin.player.subtitle.ttml;

import com.google.android.exoplayer2.text.ttml.TtmlStyle;
import com.google.android.exoplayer2.text.ttml.TtmlSubtitle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TtmlDocument extends TtmlSubtitle {

    private final Map<String, TtmlImage> images;

    public TtmlDocument(com.google.android.exoplayer2.text.ttml.TtmlNode root, Map<String, TtmlStyle> globalStyles, Map<String, com.google.android.exoplayer2.text.ttml.TtmlRegion> regionMap, Map<String, TtmlImage> images) {
        super(root, globalStyles, regionMap);
        // A null map becomes an empty one. The read-only wrapper still reflects any later changes
        // to the map that was passed in.
        this.images = images != null ? Collections.unmodifiableMap(images) :  Collections.emptyMap();
    }

    @Override
    public List<com.google.android.exoplayer2.text.Cue> getCues(long timeUs) {
        // Roots built by BitmovinTtmlDecoder take this path, so image cues are returned along with
        // text cues.
        if(root instanceof BitmovinTtmlNode) {
            return ((BitmovinTtmlNode) root).getCues(timeUs, this.globalStyles, this.regionMap, images);
        }

        return root.getCues(timeUs, this.globalStyles, this.regionMap);
    }
}
