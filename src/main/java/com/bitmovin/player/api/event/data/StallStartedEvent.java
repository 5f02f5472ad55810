package com.bitmovin.player.api.event.data;

/**
 * Occurs when playback stalled because the buffer ran empty.
 */
public class StallStartedEvent extends BitmovinPlayerEvent {
}
