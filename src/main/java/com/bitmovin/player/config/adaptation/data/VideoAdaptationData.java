package com.bitmovin.player.config.adaptation.data;

/**
 * Data handed to a VideoAdaptation: the quality the adaptive selection suggests.
 */
public class VideoAdaptationData {
    private String suggestedVideoQualityId;

    /**
     * @param suggestedVideoQualityId the id of the suggested video quality.
     * */
    public VideoAdaptationData(String suggestedVideoQualityId) {
        this.suggestedVideoQualityId = suggestedVideoQualityId;
    }

    /**
     * Returns the id of the video quality that the adaptive selection suggests.
     *
     * @return the id of the suggested video quality.
     */
    public String getSuggestedVideoQualityId() {
        return suggestedVideoQualityId;
    }
}
