package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the licensing settings of the player. The license key itself is read from the
 * application manifest, not from this configuration.
 */
public class LicensingConfiguration extends Configuration {
    /**
     * Milliseconds between the activation of the licensing service and the license request. The
     * service waits at most the target buffer time, whatever is set here.
     */
    @SerializedName("delay")
    private int delay = 0;

    public LicensingConfiguration() {}

    /**
     * Returns the delay of the license request.
     *
     * @return the delay in milliseconds
     */
    public int getDelay() {
        return delay;
    }

    /* Parcelable implementation */

    private LicensingConfiguration(Parcel parcel) {
        super(parcel);
        delay = parcel.readInt();
    }

    public static final Parcelable.Creator<LicensingConfiguration> CREATOR = new Parcelable.Creator<LicensingConfiguration>() {
        @Override
        public LicensingConfiguration createFromParcel(Parcel parcel) {
            return new LicensingConfiguration(parcel);
        }

        @Override
        public LicensingConfiguration[] newArray(int size) {
            return new LicensingConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(delay);
    }
}
