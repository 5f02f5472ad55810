/*
 * Holds the yaw and pitch limits of the VR viewing direction, in degrees, and moves them through
 * an Android Parcel as four doubles. writeToParcel writes them and the private Parcel constructor
 * reads them back in the same order, reached through CREATOR.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

/**
 * Limits the viewing direction, in degrees. The defaults span the full sphere.
 */
public class VRViewingWindowConfiguration extends Configuration {
    /**
     * Yaw spans -180 to 180 degrees, a full turn, and pitch spans -90 to 90, straight down to
     * straight up.
     */
    private double minYaw = -180;
    private double maxYaw = 180;
    private double minPitch = -90;
    private double maxPitch = 90;

    public VRViewingWindowConfiguration() {}

    public double getMinYaw() {
        return minYaw;
    }

    public double getMaxYaw() {
        return maxYaw;
    }

    public double getMinPitch() {
        return minPitch;
    }

    public double getMaxPitch() {
        return maxPitch;
    }

    /* Parcelable implementation */

    private VRViewingWindowConfiguration(Parcel parcel) {
        super(parcel);
        // The reads must follow the write order, or limits get swapped; for example, minYaw would
        // receive maxYaw's 180.
        minYaw = parcel.readDouble();
        maxYaw = parcel.readDouble();
        minPitch = parcel.readDouble();
        maxPitch = parcel.readDouble();
    }

    /**
     * VRConfiguration's Parcel constructor rebuilds its viewing window through this creator, via
     * readParcelable.
     */
    public static final Parcelable.Creator<VRViewingWindowConfiguration> CREATOR = new Parcelable.Creator<VRViewingWindowConfiguration>() {
        @Override
        public VRViewingWindowConfiguration createFromParcel(Parcel parcel) {
            return new VRViewingWindowConfiguration(parcel);
        }

        @Override
        public VRViewingWindowConfiguration[] newArray(int size) {
            return new VRViewingWindowConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(minYaw);
        parcel.writeDouble(maxYaw);
        parcel.writeDouble(minPitch);
        parcel.writeDouble(maxPitch);
    }
}
