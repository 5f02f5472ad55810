package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when the size of the video changed.
 */
public class VideoSizeChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("aspectRatio")
    private float aspectRatio;

    /**
     * @param width the new width of the video in pixels.
     * @param height the new height of the video in pixels.
     * @param aspectRatio the ratio of width to height at which the video is displayed.
     * */
    public VideoSizeChangedEvent(int width, int height, float aspectRatio) {
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
    }

    /**
     * Returns the ratio of width to height at which the video is displayed.
     *
     * @return the display aspect ratio.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns the new width of the video in pixels.
     *
     * @return the new width of the video in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the new height of the video in pixels.
     *
     * @return the new height of the video in pixels.
     */
    public int getHeight() {
        return height;
    }

}
