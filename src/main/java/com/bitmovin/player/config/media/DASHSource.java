package com.bitmovin.player.config.media;

/**
 * The URL of an MPEG-DASH manifest (.mpd).
 */
public class DASHSource extends AdaptiveSource {
    /**
     * @param url the manifest URL.
     * */
    public DASHSource(String url) {
        super(url);
    }
}
