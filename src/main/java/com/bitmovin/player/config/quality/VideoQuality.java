package com.bitmovin.player.config.quality;

/**
 * A quality of the video track.
 */
public class VideoQuality extends Quality {
    private float frameRate;
    private int width;
    private int height;

    /**
     * @param id the id of the quality.
     * @param label the label shown for the quality.
     * @param bitrate the bitrate in bits per second.
     * @param frameRate the frame rate in frames per second.
     * @param width the width in pixels.
     * @param height the height in pixels.
     * */
    public VideoQuality(String id, String label, int bitrate, float frameRate, int width, int height) {
        super(id, label, bitrate);
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
