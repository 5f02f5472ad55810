/*
 * Pairs a numeric id with a generic API method result; Gson serializes it through
 * CastCallbackAdapter, so that adapter, not these field names, decides the JSON form.
 */
package com.bitmovin.player.cast.data.callback;

import com.bitmovin.player.json.CastCallbackAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Wrapper for callbacks with payload containing API method results
 */
@JsonAdapter(CastCallbackAdapter.class)
public class CastCallbackPayload<T> {
    private int id = -1;
    private T payload;

    public CastCallbackPayload(int id, T payload) {
        this.id = id;
        this.payload = payload;
    }

    public int getId() {
        return id;
    }

    public T getPayload() {
        return payload;
    }
}
