package com.bitmovin.player.services.ads;

/**
 * Loads the ad of a request and reports the outcome through the request's state.
 */
interface AdLoader {
    void requestAd(AdRequest request);
}
