package com.bitmovin.player.api.event.data;

/**
 * Occurs when playback resumed after a stall.
 */
public class StallEndedEvent extends BitmovinPlayerEvent {
}
