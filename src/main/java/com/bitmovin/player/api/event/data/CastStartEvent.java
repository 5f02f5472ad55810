package com.bitmovin.player.api.event.data;

/**
 * Occurs when casting was requested and the device picker was shown.
 */
public class CastStartEvent extends BitmovinPlayerEvent {
}
