package com.bitmovin.player.api.event.data;

/**
 * Occurs when the viewing direction of a VR source has stopped changing.
 */
public class VRViewingDirectionChangedEvent extends BitmovinPlayerEvent {
}
