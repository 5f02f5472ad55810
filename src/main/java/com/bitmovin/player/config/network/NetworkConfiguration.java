package com.bitmovin.player.config.network;

/**
 * Network settings of the player. It is neither parceled nor written to JSON.
 */
public class NetworkConfiguration {
    private PreprocessHttpRequestCallback preprocessHttpRequestCallback;

    public NetworkConfiguration() {}

    /**
     * @return the callback that may change HTTP requests, or null if none is set
     */
    public PreprocessHttpRequestCallback getPreprocessHttpRequestCallback() {
        return preprocessHttpRequestCallback;
    }

    /**
     * @param preprocessHttpRequestCallback the callback that may change HTTP requests before they
     *                                      are sent, or null for none
     */
    public void setPreprocessHttpRequestCallback(PreprocessHttpRequestCallback preprocessHttpRequestCallback) {
        this.preprocessHttpRequestCallback = preprocessHttpRequestCallback;
    }
}
