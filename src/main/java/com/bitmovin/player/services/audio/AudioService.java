package com.bitmovin.player.services.audio;

import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.services.Service;

/**
 * The audio tracks of the current source and the selection among them.
 */
public interface AudioService extends Service {
    AudioTrack[] getAudioTracks();

    AudioTrack getCurrentTrack();

    void selectTrack(String id);
}
