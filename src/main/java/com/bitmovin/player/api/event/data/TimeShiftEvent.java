package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when the player starts to time shift in a live stream.
 */
public class TimeShiftEvent extends BitmovinPlayerEvent {

    @SerializedName("position")
    private double position;
    @SerializedName("target")
    private double target;

    /**
     * @param position the playback time in seconds from which the time shift starts.
     * @param target the absolute time in seconds (start of the live window plus the offset) to
     *               which the player shifts.
     * */
    public TimeShiftEvent(double position, double target) {
        this.position = position;
        this.target = target;
    }

    /**
     * Returns the playback time in seconds from which the time shift starts.
     *
     * @return the playback time in seconds from which the time shift starts.
     */
    public double getPosition() {
        return position;
    }

    /**
     * Returns the absolute time in seconds (start of the live window plus the offset) to which the player shifts.
     *
     * @return the absolute time in seconds (start of the live window plus the offset) to which the player shifts.
     */
    public double getTarget() {
        return target;
    }

}
