package com.bitmovin.player.config.media;

/**
 * A manifest based source: DASHSource, HLSSource or SmoothSource.
 */
public abstract class AdaptiveSource extends MediaSource {
    AdaptiveSource(String url) {
        super(url);
    }
}
