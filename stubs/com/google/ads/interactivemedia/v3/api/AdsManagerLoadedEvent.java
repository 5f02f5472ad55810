// Stand-in for the IMA SDK (older API): a loaded ad's manager, with the context of its request.
package com.google.ads.interactivemedia.v3.api;

public final class AdsManagerLoadedEvent {
    private final AdsManager adsManager;
    private final Object userRequestContext;

    AdsManagerLoadedEvent(AdsManager adsManager, Object userRequestContext) {
        this.adsManager = adsManager;
        this.userRequestContext = userRequestContext;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public Object getUserRequestContext() {
        return userRequestContext;
    }
}
