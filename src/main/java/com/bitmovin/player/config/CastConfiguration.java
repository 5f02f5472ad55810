package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class CastConfiguration extends Configuration {
    /**
     * Same JSON key as in RemoteControlConfiguration. null means no custom receiver stylesheet is
     * configured.
     */
    @SerializedName("receiverStylesheetUrl")
    private String receiverStylesheetUrl = null;

    public CastConfiguration() {}

    /**
     * Returns the currently configured URL for a custom receiver stylesheet
     *
     * @return The Url of the custom receiver stylesheet or null if there is no custom receiver stylesheet configured
     */
    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }

    /**
     * Sets the URL of a custom receiver stylesheet.
     *
     * @param receiverStylesheetUrl The URL of the stylesheet that shall be used.
     */
    public void setReceiverStylesheetUrl(String receiverStylesheetUrl) {
        this.receiverStylesheetUrl = receiverStylesheetUrl;
    }


    /* Parcelable implementation */

    private CastConfiguration(Parcel parcel) {
        super(parcel);
        // readString returns null when null was written, so an unset URL survives the parcel round
        // trip.
        receiverStylesheetUrl = parcel.readString();
    }

    public static final Parcelable.Creator<CastConfiguration> CREATOR = new Parcelable.Creator<CastConfiguration>() {
        @Override
        public CastConfiguration createFromParcel(Parcel parcel) {
            return new CastConfiguration(parcel);
        }

        @Override
        public CastConfiguration[] newArray(int size) {
            return new CastConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(receiverStylesheetUrl);
    }
}
