package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when a cast session is starting and the player waits for the cast device.
 */
public class CastWaitingForDeviceEvent extends BitmovinPlayerEvent {

    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("timeout")
    private double timeout;

    /**
     * @param deviceName the name of the cast device, or null if the device has none.
     * @param timeout the time in seconds to wait for the device, 0 if not limited.
     * */
    public CastWaitingForDeviceEvent(String deviceName, double timeout) {
        // Stored as given; null when the session reports no device.
        this.deviceName = deviceName;
        this.timeout = timeout;
    }

    /**
     * Returns the name of the cast device, or null if the device has none.
     *
     * @return the name of the cast device, or null if the device has none.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the time in seconds to wait for the device, 0 if not limited.
     *
     * @return the time in seconds to wait for the device, 0 if not limited.
     */
    public double getTimeout() {
        return timeout;
    }

}
