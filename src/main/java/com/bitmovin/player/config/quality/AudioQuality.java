package com.bitmovin.player.config.quality;

/**
 * A quality of the audio track.
 */
public class AudioQuality extends Quality {
    /**
     * @param id the id of the quality.
     * @param label the label shown for the quality.
     * @param bitrate the bitrate in bits per second.
     * */
    public AudioQuality(String id, String label, int bitrate) {
        super(id, label, bitrate);
    }
}
