/*
 * Callback that reports an AdRequest together with the state its load reached.
 */
package com.bitmovin.player.services.ads;

interface AdLoadCallback {
    void onAdLoaded(AdRequest adRequest, AdRequestState state);
}
