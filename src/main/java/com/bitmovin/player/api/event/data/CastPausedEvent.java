package com.bitmovin.player.api.event.data;

/**
 * Occurs when playback on the cast device was paused.
 */
public class CastPausedEvent extends BitmovinPlayerEvent {
}
