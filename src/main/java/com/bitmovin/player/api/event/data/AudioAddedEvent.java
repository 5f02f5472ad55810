package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs when additional audio was added to the player.
 */
public class AudioAddedEvent extends BitmovinPlayerEvent {

    @SerializedName("track")
    private AudioTrack audioTrack;
    @SerializedName("time")
    private double time;

    /**
     * @param audioTrack the environment of the audio that includes the media container type and accumulated statistics.
     * @param time the time in seconds when the audio as added.
     * */
    public AudioAddedEvent(AudioTrack audioTrack, double time) {
        // The track and time are stored as given, with no null check or copy, so getAudioTrack may
        // return null and shares the caller's track object.
        this.audioTrack = audioTrack;
        this.time = time;
    }

    /**
     * Returns the object of the audio track that has been added.
     *
     * @return the object of the audio track.
     */
    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /**
     * Returns the time in seconds when the audio as added.
     *
     * @return the time in seconds.
     */
    public double getTime() {
        return time;
    }
}
