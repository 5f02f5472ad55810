package com.bitmovin.player.config.network;

/**
 * What an HTTP request of the player is for.
 */
public enum HttpRequestType {
    DRM_LICENSE_WIDEVINE
}
