package com.bitmovin.player.config.advertising;

/**
 * The ad client that loads an ad source.
 */
public enum AdSourceType {
    IMA
}
