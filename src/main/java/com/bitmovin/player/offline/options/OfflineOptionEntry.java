package com.bitmovin.player.offline.options;

import com.bitmovin.player.IllegalOperationException;
import com.google.android.exoplayer2.offline.TrackKey;

/**
 * Offline option entry holding the state information as well as the action information for each option.
 */
public abstract class OfflineOptionEntry {

    /**
     * Only trackKey, state and action are non-final. No setter for trackKey or state appears in
     * this class.
     */
    private final String id;
    private final int bitrate;
    private final String mimeType;
    private final String codecs;
    private final String language;
    private TrackKey trackKey;
    private OfflineOptionEntryState state;
    /**
     * Transient, so Java serialization and serializers that honour the modifier skip it. An entry
     * restored that way, or built by clone, has a null action.
     */
    private transient OfflineOptionEntryAction action;

    /**
     * Creates a new offline option entry.
     *
     * @param id        An identifier for this entry.
     * @param bitrate   The representation's bitrate.
     * @param mimeType  The sample's mime type information.
     * @param codecs    The sample's codec information.
     * @param language  The language as RFC5646 or ISO639-2 language code.
     * @param trackKey  The track key for the track.
     * @param state     The representation's state.
     */
    OfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, TrackKey trackKey,
                       OfflineOptionEntryState state) {
        this.id = id;
        this.bitrate = bitrate;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.language = language;
        this.trackKey = trackKey;
        this.state = state;
    }

    /**
     * Gets the ID for this offline option entry.
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the representation's bitrate.
     *
     * @return bitrate
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Gets the sample's mime type information.
     *
     * @return mime type
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Gets the sample's codecs information.
     *
     * @return codecs
     */
    public String getCodecs() {
        return codecs;
    }

    /**
     * Gets the sample's language information.
     *
     * @return language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gets the currently registered download state.
     *
     * @return state
     */
    public OfflineOptionEntryState getState() {
        return state;
    }

    /**
     * Gets the currently registered download action.
     *
     * @return action
     */
    public OfflineOptionEntryAction getAction() {
        return action;
    }

    /**
     * Gets the track key.
     *
     * @return track key
     */
    TrackKey getTrackKey() {
        // Package-private. Code outside this package reads it through
        // OfflineOptionEntryFactory.getTrackKey.
        return trackKey;
    }

    /**
     * Sets the action for this entry.
     *
     * @param action action to set
     * @throws IllegalOperationException in case the action is not possible based on the current state
     */
    public void setAction(OfflineOptionEntryAction action) throws IllegalOperationException {

        // A null action always clears the current one, whatever the state.
        if (action == null) {
            this.action = null;
            return;
        }

        // Verify if the action can be set in the current state
        switch (state) {
            case NOT_DOWNLOADED:
                if (action == OfflineOptionEntryAction.DELETE) {
                    throw new IllegalOperationException("It is not possible to delete an not downloaded asset");
                }
                break;
            case DELETING:
                if (action == OfflineOptionEntryAction.DELETE) {
                    throw new IllegalOperationException("It is not possible to delete an asset" +
                            " that is already being deleted");
                }
                break;
            case DOWNLOADING:
                if (action == OfflineOptionEntryAction.DOWNLOAD) {
                    throw new IllegalOperationException("It is not possible to download an asset" +
                            " that is already being downloaded");
                }
                break;
            case DOWNLOADED:
                if (action == OfflineOptionEntryAction.DOWNLOAD) {
                    throw new IllegalOperationException("It is not possible to download an already downloaded asset");
                }
                break;

        }

        // Reached only when no check threw. A rejected action leaves the previous action in place.
        this.action = action;
    }

    /**
     * Subclasses narrow the return type and rebuild through their own constructors rather than
     * Object.clone, since this class does not implement Cloneable.
     */
    @Override
    protected abstract Object clone();
}
