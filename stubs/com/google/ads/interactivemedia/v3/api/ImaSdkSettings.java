// Stand-in for the IMA SDK (older API): the SDK settings. This stand-in reports to no ad server and reads single
// VAST ads, which the app starts itself, so none of these settings changes what it does.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    ImaSdkSettings() {
    }

    public void setPlayerType(String playerType) {
    }

    public void setPlayerVersion(String playerVersion) {
    }

    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
    }

    public void setDebugMode(boolean debugMode) {
    }
}
