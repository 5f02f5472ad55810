package com.bitmovin.player.config.media;

/**
 * The URL of a Smooth Streaming manifest.
 */
public class SmoothSource extends AdaptiveSource {
    /**
     * @param url the manifest URL.
     * */
    public SmoothSource(String url) {
        super(url);
    }
}
