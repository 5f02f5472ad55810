package com.bitmovin.player.api.event.data;

/**
 * Occurs when the first frame of the video was rendered.
 */
public class RenderFirstFrameEvent extends BitmovinPlayerEvent {
}
