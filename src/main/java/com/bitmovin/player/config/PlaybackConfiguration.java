package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlaybackConfiguration extends Configuration {
    @SerializedName("autoplay")
    private boolean autoplayEnabled = false;

    @SerializedName("muted")
    private boolean muted = false;

    /**
     * Time-shift defaults to on, unlike autoplay and muted.
     */
    @SerializedName("timeShift")
    private boolean timeShiftEnabled = true;

    /**
     * Earlier entries are preferred, so av1 is tried first and avc last.
     */
    private String[] videoCodecPriority = {"av1", "hevc", "hvc", "vp9", "avc"};
    /**
     * Audio codec preference, with the first entry most preferred.
     */
    private String[] audioCodecPriority = {"ec-3", "mp4a.a6", "ac-3", "mp4a.a5", "mp4a.40"};
    private boolean tunneledPlaybackEnabled = false;

    public PlaybackConfiguration() {}

    /**
     * Returns true if autoplay is enabled, otherwise false
     *
     * @return true if autoplay is enabled, otherwise false
     * @deprecated replaced by {@link #isAutoplayEnabled()}
     */
    @Deprecated
    public boolean getAutoplayEnabled() {
        return isAutoplayEnabled();
    }

    /**
     * Returns true if autoplay is currently enabled, otherwise false.
     *
     * @return true if autoplay is currently enabled, otherwise false.
     */
    public boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    /**
     * Enables autoplay if set to true.
     *
     * @param autoplayEnabled if set to true, playback will be started automatically
     */
    public void setAutoplayEnabled(boolean autoplayEnabled) {
        this.autoplayEnabled = autoplayEnabled;
    }

    /**
     * @return true if player is configured for muted playback, otherwise false
     * @deprecated replaced by {@link #isMuted()}
     */
    @Deprecated
    public boolean getMuted() {
        return isMuted();
    }

    /**
     * Returns whether the player is configured for muted playback.
     *
     * @return true if player is configured for muted playback, otherwise false
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * Sets the playback configuration of the player to muted or unmuted.
     *
     * @param muted Defines whether muted playback should be used
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * @return true if enabled, false otherwise.
     * @deprecated replaced by {@link #isTimeShiftEnabled()}
     */
    @Deprecated
    public boolean getTimeShiftEnabled() {
        return isTimeShiftEnabled();
    }

    /**
     * Returns true if time-shift for live streams will be enabled
     *
     * @return true if enabled, false otherwise.
     */
    public boolean isTimeShiftEnabled() {
        return timeShiftEnabled;
    }

    /**
     * Sets the configuration for time-shift in live streams. Enabled is set to 'true' by default.
     *
     * @param timeShiftEnabled If set to true the player will enable time-shifting in live streams
     */
    public void setTimeShiftEnabled(boolean timeShiftEnabled) {
        this.timeShiftEnabled = timeShiftEnabled;
    }

    /**
     * Returns the stored array itself, so edits to it change this configuration.
     */
    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    /**
     * This method defines which codecs are preferred when selecting streams for playback. By
     * default `av1` is preferred.
     *
     * @param videoCodecPriority the codecs in order of playback preference.
     */
    public void setVideoCodecPriority(String[] videoCodecPriority) {
        // Stores the caller's array without copying, so later changes to that array also apply
        // here. A null array is kept and comes back as null after parceling.
        this.videoCodecPriority = videoCodecPriority;
    }

    /**
     * This method defines which codecs are preferred when selecting streams for playback.
     *
     * @param audioCodecPriority the codecs in order of playback preference.
     */
    public void setAudioCodecPriority(String[] audioCodecPriority) {
        this.audioCodecPriority = audioCodecPriority;
    }

    /**
     * @return true if enabled, false otherwise
     */
    public boolean isTunneledPlaybackEnabled() {
        return tunneledPlaybackEnabled;
    }

    /**
     * Enables or disables tunneled playback.
     *
     * @param tunneledPlaybackEnabled if set true, the player will enable tunneled playback.
     */
    public void setTunneledPlaybackEnabled(boolean tunneledPlaybackEnabled) {
        this.tunneledPlaybackEnabled = tunneledPlaybackEnabled;
    }

    /* Parcelable implementation */

    private PlaybackConfiguration(Parcel parcel) {
        super(parcel);
        // Fields are read in exactly the order writeToParcel writes them. A change on one side
        // must be mirrored on the other. Any byte other than 1 reads as false.
        autoplayEnabled = parcel.readByte() == 1;
        muted = parcel.readByte() == 1;
        timeShiftEnabled = parcel.readByte() == 1;
        videoCodecPriority = parcel.createStringArray();
        audioCodecPriority = parcel.createStringArray();
        tunneledPlaybackEnabled = parcel.readByte() == 1;
    }

    public static final Parcelable.Creator<PlaybackConfiguration> CREATOR = new Parcelable.Creator<PlaybackConfiguration>() {
        @Override
        public PlaybackConfiguration createFromParcel(Parcel parcel) {
            return new PlaybackConfiguration(parcel);
        }

        @Override
        public PlaybackConfiguration[] newArray(int size) {
            return new PlaybackConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean is written as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (autoplayEnabled ? 1 : 0));
        parcel.writeByte((byte) (muted ? 1 : 0));
        parcel.writeByte((byte) (timeShiftEnabled ? 1 : 0));
        parcel.writeStringArray(videoCodecPriority);
        parcel.writeStringArray(audioCodecPriority);
        parcel.writeByte((byte) (tunneledPlaybackEnabled ? 1 : 0));
    }
}
