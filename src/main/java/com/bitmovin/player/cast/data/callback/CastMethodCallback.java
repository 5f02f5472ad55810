/*
 * Pairs a CastMethodName with a generic payload describing an API call; Gson serializes it through
 * CastMethodCallbackAdapter, so the field names here do not set the JSON keys.
 */
package com.bitmovin.player.cast.data.callback;

import com.bitmovin.player.json.CastMethodCallbackAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Wrapper for callbacks with payload containing API call information (method name)
 */
@JsonAdapter(CastMethodCallbackAdapter.class)
public class CastMethodCallback<T> {
    private CastMethodName method;
    private T payload;

    public CastMethodCallback(CastMethodName method, T payload) {
        this.method = method;
        this.payload = payload;
    }

    public CastMethodName getMethod() {
        return method;
    }

    public T getPayload() {
        return payload;
    }
}
