package com.bitmovin.player.api.event.data;

/**
 * Occurs when the viewing direction of a VR source starts to change.
 */
public class VRViewingDirectionChangeEvent extends BitmovinPlayerEvent {
}
