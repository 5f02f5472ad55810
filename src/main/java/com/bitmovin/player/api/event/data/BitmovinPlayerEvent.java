package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Base class of all events of the player.
 */
public abstract class BitmovinPlayerEvent {

    @SerializedName("timestamp")
    private long timestamp;

    /**
     * Returns the time at which the event was handed to a listener, in milliseconds since 1970.
     *
     * @return the timestamp, 0 before the event was dispatched.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the time at which the event is handed to a listener. The event bus sets it before
     * each listener is called.
     *
     * @param timestamp the time in milliseconds since 1970.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
