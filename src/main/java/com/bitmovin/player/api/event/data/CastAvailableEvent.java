package com.bitmovin.player.api.event.data;

/**
 * Occurs when cast devices became available or stopped being available.
 */
public class CastAvailableEvent extends BitmovinPlayerEvent {
}
