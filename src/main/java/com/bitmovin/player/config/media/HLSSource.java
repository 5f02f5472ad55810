package com.bitmovin.player.config.media;

/**
 * The URL of an HLS playlist (.m3u8).
 */
public class HLSSource extends AdaptiveSource {
    /**
     * @param url the manifest URL.
     * */
    public HLSSource(String url) {
        super(url);
    }
}
