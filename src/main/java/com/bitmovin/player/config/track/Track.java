package com.bitmovin.player.config.track;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the audio and subtitle tracks. The JSON keys are the ones AudioTrackAdapter and
 * SubtitleTrackAdapter use.
 */
public abstract class Track {
    @SerializedName("url")
    private String url;
    @SerializedName("label")
    private String label;
    @SerializedName("id")
    private String id;
    @SerializedName("default")
    private boolean isDefault;
    @SerializedName("lang")
    private String language;

    /**
     * @param url the URL of the track, or an empty string for a track of the stream itself.
     * @param label the label shown for the track.
     * @param id the id of the track.
     * @param isDefault whether the track is the default one.
     * @param language the language of the track.
     * */
    protected Track(String url, String label, String id, boolean isDefault, String language) {
        this.url = url;
        this.label = label;
        this.id = id;
        this.isDefault = isDefault;
        this.language = language;
    }

    /**
     * @return the kind of the track
     */
    public abstract TrackType getType();

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    /**
     * @return true if this is the default track, otherwise false
     */
    public boolean getDefault() {
        return isDefault;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Tracks of the same class are equal when their ids are, so a track received again, for
     * example from a cast receiver or with another label, matches the stored one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id != null ? id.equals(((Track) o).id) : ((Track) o).id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
