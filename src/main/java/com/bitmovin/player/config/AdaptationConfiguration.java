/*
 * Holds video adaptation settings, a bitrate cap and a VideoAdaptation strategy, behind getters
 * and setters. It crosses Android Parcel boundaries through CREATOR, which calls the private
 * Parcel constructor, and through writeToParcel.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.adaptation.VideoAdaptation;

public class AdaptationConfiguration extends Configuration {
    /**
     * Starts at Integer.MAX_VALUE, so every int bitrate is at or below the cap until a smaller one
     * is set; for example, after setting 2000000, a bitrate of 3000000 exceeds it.
     */
    private int maxSelectableVideoBitrate = Integer.MAX_VALUE;
    private VideoAdaptation videoAdaptation;

    public AdaptationConfiguration() {}

    public int getMaxSelectableVideoBitrate() {
        return maxSelectableVideoBitrate;
    }

    /**
     * This method restricts the maximum selectable video Bitrate
     *
     * @param maxSelectableVideoBitrate the maximum selectable video bitrate.
     */
    public void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate) {
        // There is no range check, so zero or negative values are stored as given.
        this.maxSelectableVideoBitrate = maxSelectableVideoBitrate;
    }

    public VideoAdaptation getVideoAdaptation() {
        return videoAdaptation;
    }

    /**
     * This method sets the video adaptation strategy.
     *
     * @param videoAdaptation the video adaptation strategy to enforce.
     */
    public void setVideoAdaptation(VideoAdaptation videoAdaptation) {
        this.videoAdaptation = videoAdaptation;
    }

    /* Parcelable implementation */

    private AdaptationConfiguration(Parcel parcel) {
        super(parcel);
        // Reads the int from the same position where writeToParcel writes it, so the two methods
        // must change together.
        maxSelectableVideoBitrate = parcel.readInt();
    }

    public static final Parcelable.Creator<AdaptationConfiguration> CREATOR = new Parcelable.Creator<AdaptationConfiguration>() {
        @Override
        public AdaptationConfiguration createFromParcel(Parcel parcel) {
            return new AdaptationConfiguration(parcel);
        }

        @Override
        public AdaptationConfiguration[] newArray(int size) {
            return new AdaptationConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(maxSelectableVideoBitrate);
    }
}
