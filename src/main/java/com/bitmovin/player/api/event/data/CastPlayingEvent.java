package com.bitmovin.player.api.event.data;

/**
 * Occurs when playback on the cast device started playing.
 */
public class CastPlayingEvent extends BitmovinPlayerEvent {
}
