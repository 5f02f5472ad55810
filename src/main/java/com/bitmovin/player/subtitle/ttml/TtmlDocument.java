package com.bitmovin.player.subtitle.ttml;

import com.google.android.exoplayer2.j.f.e;
import com.google.android.exoplayer2.j.f.f;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TtmlDocument extends f {

    private final Map<String, TtmlImage> images;

    public TtmlDocument(com.google.android.exoplayer2.j.f.b_2 root, Map<String, e> globalStyles, Map<String, com.google.android.exoplayer2.j.f.c> regionMap, Map<String, TtmlImage> images) {
        super(root, globalStyles, regionMap);
        // A null map becomes an empty one. A non-null map is wrapped in a read-only view, not
        // copied.
        this.images = images != null ? Collections.unmodifiableMap(images) :  Collections.emptyMap();
    }

    @Override
    public List<com.google.android.exoplayer2.text.Cue> getCues(long timeUs) {
        // Image cues are produced only when the root is a BitmovinTtmlNode; otherwise only text
        // cues are returned.
        if(root instanceof BitmovinTtmlNode) {
            return ((BitmovinTtmlNode) root).getCues(timeUs, this.globalStyles, this.regionMap, images);
        }

        return root.getCues(timeUs, this.globalStyles, this.regionMap);
    }
}
