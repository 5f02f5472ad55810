// Stand-in for ExoPlayer's TtmlSubtitle (obfuscated j.f.f): the decoded TTML document.
package com.google.android.exoplayer2.j.f;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Map;
import java.util.List;

public class f implements Subtitle {
    protected b_2 root;
    protected Map<String, e> globalStyles;
    protected Map<String, c> regionMap;

    public f(b_2 root, Map<String, e> globalStyles, Map<String, c> regionMap) {
        this.root = root;
        this.globalStyles = globalStyles;
        this.regionMap = regionMap;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return root.getCues(timeUs, globalStyles, regionMap);
    }
}
