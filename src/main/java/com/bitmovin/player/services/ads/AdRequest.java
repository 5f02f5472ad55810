package com.bitmovin.player.services.ads;

import com.bitmovin.player.config.advertising.AdItem;
import com.google.ads.interactivemedia.v3.api.AdsManager;

/**
 * One ad item on its way from loading to playback. Its sources are tried in order, starting with
 * the first; each change of state is reported to the load callback.
 */
class AdRequest {
    private final AdItem item;
    private int sourceIndex = 0;
    private AdRequestState state;
    private AdsManager adsManager;
    private AdLoadCallback loadCallback;

    AdRequest(AdItem item) {
        this.item = item;
    }

    AdItem getItem() {
        return item;
    }

    /**
     * @return the index of the source in {@link AdItem#getSources()} that is tried now
     */
    int getSourceIndex() {
        return sourceIndex;
    }

    /**
     * Moves on to the next source if there is one.
     *
     * @return whether another source is left to try
     */
    boolean canWaterfall() {
        if (sourceIndex + 1 < item.getSources().length) {
            sourceIndex++;
            return true;
        }
        return false;
    }

    AdRequestState getState() {
        return state;
    }

    void setState(AdRequestState state) {
        this.state = state;
        if (loadCallback != null) {
            loadCallback.onAdLoaded(this, state);
        }
    }

    AdsManager getAdsManager() {
        return adsManager;
    }

    void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    void setLoadCallback(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
