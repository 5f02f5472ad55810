package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when an error occurred.
 */
public class ErrorEvent extends BitmovinPlayerEvent {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    /**
     * @param code the error code.
     * @param message the error message.
     * */
    public ErrorEvent(int code, String message) {
        // The message is stored as given, with no null check.
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the error code.
     *
     * @return the error code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the error message.
     *
     * @return the error message.
     */
    public String getMessage() {
        return message;
    }

}
