/*
 * Holds a snapshot of player state read from JSON through Gson, with each field bound by
 * SerializedName to a key named after the player API method that produced it. The fields are
 * exposed only through getters and there are no setters, so only reflection, as Gson uses, can set
 * them. Keys missing from the JSON keep the field initializers, because Gson runs the implicit
 * no-arg constructor before it fills the fields.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.gson.annotations.SerializedName;

public class PlayerState {

    /**
     * Booleans with no initializer are false when their key is absent.
     */
    @SerializedName("isReady")
    private boolean ready;

    @SerializedName("isPlaying")
    private boolean playing;

    @SerializedName("hasEnded")
    private boolean ended;

    @SerializedName("isMuted")
    private boolean muted;

    @SerializedName("isStalled")
    private boolean stalled;

    @SerializedName("isLive")
    private boolean live;

    @SerializedName("getVolume")
    private int volume = 0;

    /**
     * Numeric fields start at zero, so a missing key cannot be told apart from a real zero value.
     */
    @SerializedName("getCurrentTime")
    private double currentTime = 0.0d;

    @SerializedName("getDuration")
    private double duration = 0.0d;

    /**
     * Defaults to an empty string rather than null when the key is absent.
     */
    @SerializedName("getVersion")
    private String version = "";

    @SerializedName("getDroppedFrames")
    private long droppedFrames = 0L;

    @SerializedName("getDroppedBufferLength")
    private double droppedBufferLength = 0.0d;

    @SerializedName("getAudioBufferLength")
    private double audioBufferLength = 0.0d;

    @SerializedName("getVideoBufferLength")
    private double videoBufferLength = 0.0d;

    @SerializedName("getTotalStalledTime")
    private double totalStalledTime = 0.0d;

    @SerializedName("getMaxTimeShift")
    private double maxTimeShift = 0.0d;

    @SerializedName("getTimeShift")
    private double timeShift = 0.0d;

    /**
     * The track and quality fields have no default and stay null when their keys are absent, so
     * callers of their getters must handle null. Gson maps these nested objects into the player's
     * track and quality config classes, so their JSON shape must match the fields of those
     * classes.
     */
    @SerializedName("getSubtitle")
    private SubtitleTrack subtitle;

    @SerializedName("getAudio")
    private AudioTrack audio;

    @SerializedName("getDownloadedVideoData")
    private VideoQuality downloadedVideoData;

    @SerializedName("getDownloadedAudioData")
    private AudioQuality downloadedAudioData;

    @SerializedName("getPlaybackVideoData")
    private VideoQuality playbackVideoData;

    @SerializedName("getPlaybackAudioData")
    private AudioQuality playbackAudioData;

    public boolean isReady() {
        return ready;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean hasEnded() {
        return ended;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isStalled() {
        return stalled;
    }

    public boolean isLive() {
        return live;
    }

    public int getVolume() {
        return volume;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public double getDuration() {
        return duration;
    }

    public String getVersion() {
        return version;
    }

    public long getDroppedFrames() {
        return droppedFrames;
    }

    public double getDroppedBufferLength() {
        return droppedBufferLength;
    }

    public double getAudioBufferLength() {
        return audioBufferLength;
    }

    public double getVideoBufferLength() {
        return videoBufferLength;
    }

    public double getTotalStalledTime() {
        return totalStalledTime;
    }

    public double getMaxTimeShift() {
        return maxTimeShift;
    }

    public double getTimeShift() {
        return timeShift;
    }

    public SubtitleTrack getSubtitle() {
        return subtitle;
    }

    public AudioTrack getAudio() {
        return audio;
    }

    public VideoQuality getDownloadedVideoData() {
        return downloadedVideoData;
    }

    public AudioQuality getDownloadedAudioData() {
        return downloadedAudioData;
    }

    public VideoQuality getPlaybackVideoData() {
        return playbackVideoData;
    }

    public AudioQuality getPlaybackAudioData() {
        return playbackAudioData;
    }
}
