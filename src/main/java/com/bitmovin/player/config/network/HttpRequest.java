package com.bitmovin.player.config.network;

import java.util.Map;

/**
 * An HTTP request of the player, as handed to a PreprocessHttpRequestCallback.
 */
public class HttpRequest {
    private String url;
    private byte[] body;
    private Map<String, String> headers;

    /**
     * @param url the request URL.
     * */
    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return the request body, or null if there is none
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * @param body the request body, stored as given without a copy
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * @return the request headers, or null if none were set
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * @param headers the request headers, stored as given without a copy
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
