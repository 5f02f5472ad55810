// Stand-in for ExoPlayer's TtmlSubtitle: the decoded TTML document.
package com.google.android.exoplayer2.text.ttml;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Map;
import java.util.List;

public class TtmlSubtitle implements Subtitle {
    protected TtmlNode root;
    protected Map<String, TtmlStyle> globalStyles;
    protected Map<String, TtmlRegion> regionMap;

    public TtmlSubtitle(TtmlNode root, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap) {
        this.root = root;
        this.globalStyles = globalStyles;
        this.regionMap = regionMap;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return root.getCues(timeUs, globalStyles, regionMap);
    }
}
