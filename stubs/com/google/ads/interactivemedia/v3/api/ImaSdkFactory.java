// Stand-in for the IMA SDK (older API): creates the loader, the request, the settings and the display container.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new AdsLoader();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
