package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when the cast session has started and the receiver was configured.
 */
public class CastStartedEvent extends BitmovinPlayerEvent {

    @SerializedName("deviceName")
    private String deviceName;

    /**
     * @param deviceName the name of the cast device, or null if the device has none.
     * */
    public CastStartedEvent(String deviceName) {
        // Stored as given; null when the session reports no device.
        this.deviceName = deviceName;
    }

    /**
     * Returns the name of the cast device, or null if the device has none.
     *
     * @return the name of the cast device, or null if the device has none.
     */
    public String getDeviceName() {
        return deviceName;
    }

}
