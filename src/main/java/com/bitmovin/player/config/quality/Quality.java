package com.bitmovin.player.config.quality;

/**
 * Base of the audio and video qualities.
 */
public abstract class Quality {
    private String id;
    private String label;
    private int bitrate;

    protected Quality(String id, String label, int bitrate) {
        this.id = id;
        this.label = label;
        this.bitrate = bitrate;
    }

    /**
     * @return the id of the quality
     */
    public String getId() {
        return id;
    }

    /**
     * @return the label shown for the quality
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the bitrate in bits per second
     */
    public int getBitrate() {
        return bitrate;
    }
}
