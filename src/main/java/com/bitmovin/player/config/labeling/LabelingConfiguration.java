package com.bitmovin.player.config.labeling;

/**
 * Holds the labelers that replace the labels the player generates.
 */
public class LabelingConfiguration {
    private AudioLabeler audioLabeler;

    public LabelingConfiguration() {}

    /**
     * Returns the labeler for audio tracks.
     *
     * @return the audio labeler, or null if none is set.
     */
    public AudioLabeler getAudioLabeler() {
        return audioLabeler;
    }

    /**
     * Sets the labeler for audio tracks.
     *
     * @param audioLabeler the audio labeler, or null to keep the generated labels.
     */
    public void setAudioLabeler(AudioLabeler audioLabeler) {
        this.audioLabeler = audioLabeler;
    }
}
