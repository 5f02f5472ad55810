package com.bitmovin.player.api.event.data;

/**
 * Occurs when the current time or the duration reported by the cast device changed.
 */
public class CastTimeUpdatedEvent extends BitmovinPlayerEvent {
}
