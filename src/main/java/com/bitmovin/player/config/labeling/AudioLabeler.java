package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.track.AudioTrack;

/**
 * Gives audio tracks the labels that the application wants to show.
 */
public interface AudioLabeler {
    /**
     * @param track the audio track to label.
     * @return the label to use, or null to keep the track's own label.
     */
    String getAudioLabel(AudioTrack track);
}
