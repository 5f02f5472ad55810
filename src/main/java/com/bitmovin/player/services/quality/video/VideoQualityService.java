package com.bitmovin.player.services.quality.video;

import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.services.quality.QualityControl;

public interface VideoQualityService extends QualityControl {

    /**
     * Its ID "auto" is the value findQualityById and the pending-quality fallback treat as
     * automatic. Its bitrate and size are 0.
     */
    VideoQuality AUTO_QUALITY = new VideoQuality("auto", "auto", 0, 0, 0, 0);

    VideoQuality[] getVideoQualities();

    void selectVideoQuality(String quality);

    /**
     * Leaves out the qualities larger than the given size.
     */
    void setResolutionLimits(int width, int height);

    VideoQuality getSelectedVideoQuality();

    VideoQuality getPlaybackVideoQuality();
}
