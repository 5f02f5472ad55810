package com.bitmovin.player.api.event.data;

/**
 * Occurs when the source was unloaded.
 */
public class SourceUnloadedEvent extends BitmovinPlayerEvent {
}
