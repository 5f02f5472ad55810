// Stand-in for the IMA SDK (older API): one request for the ad of a VAST tag URL.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    private String adTagUrl;
    private AdDisplayContainer adDisplayContainer;
    private Object userRequestContext;
    private int vastLoadTimeoutMs;

    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }

    AdDisplayContainer getAdDisplayContainer() {
        return adDisplayContainer;
    }

    public void setUserRequestContext(Object userRequestContext) {
        this.userRequestContext = userRequestContext;
    }

    Object getUserRequestContext() {
        return userRequestContext;
    }

    /**
     * Only ad rules (VMAP) place ads by the content's progress. This stand-in reads single VAST ads,
     * which the app places itself, so it never asks the provider.
     */
    public void setContentProgressProvider(ContentProgressProvider provider) {
    }

    /**
     * @param timeoutMs how long connecting to the tag and reading it may each take, in milliseconds
     */
    public void setVastLoadTimeout(float timeoutMs) {
        this.vastLoadTimeoutMs = (int) timeoutMs;
    }

    int getVastLoadTimeout() {
        return vastLoadTimeoutMs;
    }
}
