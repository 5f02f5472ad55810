package com.bitmovin.player.config.network;

import java.util.concurrent.Future;

/**
 * Lets the application change an HTTP request before the player sends it.
 */
public interface PreprocessHttpRequestCallback {
    /**
     * @param type what the request is for
     * @param request the request the player would send
     * @return the request to send instead, or null to send the original one
     */
    Future<HttpRequest> preprocessHttpRequest(HttpRequestType type, HttpRequest request);
}
