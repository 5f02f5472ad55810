package com.bitmovin.player.config.track;

import com.bitmovin.player.json.SubtitleTrackAdapter;
import com.bitmovin.player.services.subtitle.SubtitleTrackBinder;
import com.google.gson.annotations.JsonAdapter;

/**
 * A subtitle track, side-loaded from a URL or part of the stream. Converted to and from JSON by
 * SubtitleTrackAdapter.
 */
@JsonAdapter(SubtitleTrackAdapter.class)
public class SubtitleTrack extends Track {
    /**
     * null lets the player derive the MIME type from the URL.
     */
    private String mimeType;
    /**
     * Each track has its own controller, which forwards cues to the subtitle service that selects
     * the track.
     */
    private final transient SubtitleTrackController controller = new SubtitleTrackBinder();

    /**
     * @param url the URL of the subtitle file, or an empty string for a track of the stream.
     * @param label the label shown for the track.
     * @param id the id of the track.
     * @param isDefault whether the track is the default one.
     * @param language the language of the track.
     * */
    public SubtitleTrack(String url, String label, String id, boolean isDefault, String language) {
        this(url, null, label, id, isDefault, language);
    }

    /**
     * @param url the URL of the subtitle file, or an empty string for a track of the stream.
     * @param mimeType the MIME type of the subtitles, or null to derive it from the URL.
     * @param label the label shown for the track.
     * @param id the id of the track.
     * @param isDefault whether the track is the default one.
     * @param language the language of the track.
     * */
    public SubtitleTrack(String url, String mimeType, String label, String id, boolean isDefault, String language) {
        super(url, label, id, isDefault, language);
        this.mimeType = mimeType;
    }

    @Override
    public TrackType getType() {
        return TrackType.TEXT;
    }

    /**
     * @return the MIME type of the subtitles, or null if it is derived from the URL
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return the controller that shows and hides the cues of this track
     */
    public SubtitleTrackController getController() {
        return controller;
    }
}
