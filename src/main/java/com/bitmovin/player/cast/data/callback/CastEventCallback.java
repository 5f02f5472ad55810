/*
 * Pairs an event name with a player event for callbacks; Gson serializes it through
 * CastEventCallbackAdapter rather than by reflecting over fields, and the bound on T admits only
 * BitmovinPlayerEvent subtypes.
 */
package com.bitmovin.player.cast.data.callback;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.json.CastEventCallbackAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Wrapper for callbacks from player API Events
 */
@JsonAdapter(CastEventCallbackAdapter.class)
public class CastEventCallback<T extends BitmovinPlayerEvent> {
    private String name;
    private T event;

    public CastEventCallback(String name, T event) {
        this.name = name;
        this.event = event;
    }

    public String getName() {
        return name;
    }

    public T getEvent() {
        return event;
    }
}
