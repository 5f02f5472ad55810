package com.bitmovin.player.api.event.data;

/**
 * Occurs when the player was muted.
 */
public class MutedEvent extends BitmovinPlayerEvent {
}
