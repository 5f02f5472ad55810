package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RemoteControlConfiguration extends Configuration {
    /**
     * Shares the receiverStylesheetUrl key with CastConfiguration. null means no custom
     * stylesheet.
     */
    @SerializedName("receiverStylesheetUrl")
    private String receiverStylesheetUrl = null;

    public RemoteControlConfiguration() {}

    /**
     * Sets the URL of a custom receiver stylesheet.
     *
     * @param receiverStylesheetUrl The URL of the stylesheet that shall be used.
     */
    public void setReceiverStylesheetUrl(String receiverStylesheetUrl) {
        this.receiverStylesheetUrl = receiverStylesheetUrl;
    }

    /**
     * Returns the currently configured URL for a custom receiver stylesheet
     *
     * @return The Url of the custom receiver stylesheet or null if there is no custom receiver stylesheet configured
     */
    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }

    /* Parcelable implementation */

    private RemoteControlConfiguration(Parcel parcel) {
        super(parcel);
        // This is the only value writeToParcel writes, and null round-trips as null.
        receiverStylesheetUrl = parcel.readString();
    }

    public static final Parcelable.Creator<RemoteControlConfiguration> CREATOR = new Parcelable.Creator<RemoteControlConfiguration>() {
        @Override
        public RemoteControlConfiguration createFromParcel(Parcel parcel) {
            return new RemoteControlConfiguration(parcel);
        }

        @Override
        public RemoteControlConfiguration[] newArray(int size) {
            return new RemoteControlConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(receiverStylesheetUrl);
    }
}
