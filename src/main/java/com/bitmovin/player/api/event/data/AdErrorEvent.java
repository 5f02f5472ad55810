package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.advertising.AdItem;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs when an ad could not be loaded or played.
 */
public class AdErrorEvent extends BitmovinPlayerEvent {

    @SerializedName("adItem")
    private AdItem adItem;
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    /**
     * @param adItem the ad item that failed, or null if it is not known.
     * @param code the error code.
     * @param message the error message.
     * */
    public AdErrorEvent(AdItem adItem, int code, String message) {
        // The ad item and message are stored as given, with no null check or copy.
        this.adItem = adItem;
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the ad item that failed, or null if it is not known.
     *
     * @return the ad item that failed, or null if it is not known.
     */
    public AdItem getAdItem() {
        return adItem;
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
