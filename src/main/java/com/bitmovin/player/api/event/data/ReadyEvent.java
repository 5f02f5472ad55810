package com.bitmovin.player.api.event.data;

/**
 * Occurs when the player is ready to play.
 */
public class ReadyEvent extends BitmovinPlayerEvent {
}
