package com.bitmovin.player.api.event.data;

/**
 * Occurs when a seek has finished.
 */
public class SeekedEvent extends BitmovinPlayerEvent {
}
