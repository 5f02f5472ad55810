package com.bitmovin.player.api.event.data;

/**
 * Occurs when the player was unmuted.
 */
public class UnmutedEvent extends BitmovinPlayerEvent {
}
