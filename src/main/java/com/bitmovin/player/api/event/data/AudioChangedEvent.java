package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs after the selected audio has changed.
 */
public class AudioChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("sourceAudio")
    private AudioTrack oldAudioTrack;
    @SerializedName("targetAudio")
    private AudioTrack newAudioTrack;

    /**
     * @param oldAudioTrack the previously selected audio track.
     * @param newAudioTrack the currently selected audio track.
     * */
    public AudioChangedEvent(AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        // Both tracks are stored as given, with no null check or copy, so either getter can return
        // null and hands back the caller's own track objects.
        this.oldAudioTrack = oldAudioTrack;
        this.newAudioTrack = newAudioTrack;
    }

    /**
     * Returns the previously selected audio track.
     *
     * @return the old audio track.
     */
    public AudioTrack getOldAudioTrack() {
        return oldAudioTrack;
    }

    /**
     * Returns the currently selected audio track.
     *
     * @return the new audio track.
     */
    public AudioTrack getNewAudioTrack() {
        return newAudioTrack;
    }

}
