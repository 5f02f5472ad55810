package com.bitmovin.player.api.event.data;

/**
 * Occurs when an ad break has finished.
 */
public class AdBreakFinishedEvent extends BitmovinPlayerEvent {
}
