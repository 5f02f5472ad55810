package com.bitmovin.player.config.adaptation;

import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;

/**
 * Lets the application decide which video quality the adaptive selection switches to.
 */
public interface VideoAdaptation {
    /**
     * Called whenever the adaptive selection suggests a video quality.
     *
     * @param data holds the id of the suggested video quality.
     * @return the id of the video quality that shall be used instead.
     */
    String onVideoAdaptation(VideoAdaptationData data);
}
