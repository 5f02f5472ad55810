package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

/**
 * VR settings of a source item. In JSON (the "vr" key of a source) the keys are the field names.
 */
public class VRConfiguration extends Configuration {
    private VRContentType vrContentType = VRContentType.NONE;
    private boolean stereo = false;
    /**
     * The yaw, in degrees, that playback starts at.
     */
    private double startPosition = 0;
    /**
     * Seconds between two viewing direction change events.
     */
    private double viewingDirectionChangeEventInterval = 0.25;
    /**
     * Degrees the viewing direction must change by to fire a change event.
     */
    private double viewingDirectionChangeThreshold = 5.0;
    private VRViewingWindowConfiguration viewingWindow = new VRViewingWindowConfiguration();

    public VRConfiguration() {}

    /**
     * @return the kind of VR content, NONE for a source that is not VR
     */
    public VRContentType getVrContentType() {
        return vrContentType;
    }

    /**
     * @param vrContentType the kind of VR content of the source
     */
    public void setVrContentType(VRContentType vrContentType) {
        this.vrContentType = vrContentType;
    }

    /**
     * @return true if the content is shown for both eyes, otherwise false
     */
    public boolean isStereo() {
        return stereo;
    }

    /**
     * @return the yaw, in degrees, that playback starts at
     */
    public double getStartPosition() {
        return startPosition;
    }

    /**
     * @return the seconds between two viewing direction change events
     */
    public double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    /**
     * @return the degrees the viewing direction must change by to fire a change event
     */
    public double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    /**
     * @return the limits of the viewing direction
     */
    public VRViewingWindowConfiguration getViewingWindow() {
        return viewingWindow;
    }

    /* Parcelable implementation */

    private VRConfiguration(Parcel parcel) {
        super(parcel);
        // A null content type is written as -1.
        int contentType = parcel.readInt();
        vrContentType = contentType == -1 ? null : VRContentType.values()[contentType];
        stereo = parcel.readByte() == 1;
        startPosition = parcel.readDouble();
        viewingDirectionChangeEventInterval = parcel.readDouble();
        viewingDirectionChangeThreshold = parcel.readDouble();
        viewingWindow = parcel.readParcelable(VRViewingWindowConfiguration.class.getClassLoader());
    }

    public static final Parcelable.Creator<VRConfiguration> CREATOR = new Parcelable.Creator<VRConfiguration>() {
        @Override
        public VRConfiguration createFromParcel(Parcel parcel) {
            return new VRConfiguration(parcel);
        }

        @Override
        public VRConfiguration[] newArray(int size) {
            return new VRConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(vrContentType == null ? -1 : vrContentType.ordinal());
        parcel.writeByte((byte) (stereo ? 1 : 0));
        parcel.writeDouble(startPosition);
        parcel.writeDouble(viewingDirectionChangeEventInterval);
        parcel.writeDouble(viewingDirectionChangeThreshold);
        parcel.writeParcelable(viewingWindow, i);
    }
}
