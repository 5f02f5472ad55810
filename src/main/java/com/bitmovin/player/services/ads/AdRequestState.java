package com.bitmovin.player.services.ads;

/**
 * How far the load of an ad request got.
 */
enum AdRequestState {
    LOADING,
    LOADED,
    ERROR
}
