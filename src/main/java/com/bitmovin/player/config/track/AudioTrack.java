package com.bitmovin.player.config.track;

import com.bitmovin.player.json.AudioTrackAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * An audio track. Read from JSON by AudioTrackAdapter and written with the keys of Track.
 */
@JsonAdapter(AudioTrackAdapter.class)
public class AudioTrack extends Track {
    /**
     * @param url the URL of the track, or an empty string for a track of the stream itself.
     * @param label the label shown for the track.
     * @param id the id of the track.
     * @param isDefault whether the track is the default one.
     * @param language the language of the track.
     * */
    public AudioTrack(String url, String label, String id, boolean isDefault, String language) {
        super(url, label, id, isDefault, language);
    }

    @Override
    public TrackType getType() {
        return TrackType.AUDIO;
    }
}
