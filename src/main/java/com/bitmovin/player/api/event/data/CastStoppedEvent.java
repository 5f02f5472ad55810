package com.bitmovin.player.api.event.data;

/**
 * Occurs when the cast session has ended.
 */
public class CastStoppedEvent extends BitmovinPlayerEvent {
}
