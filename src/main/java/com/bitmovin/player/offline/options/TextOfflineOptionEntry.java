package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

/**
 * Text offline option entry.
 */
public class TextOfflineOptionEntry extends OfflineOptionEntry {

    /**
     * Creates a new text offline option entry.
     *
     * @param id        The representation ID.
     * @param bitrate   The bitrate of the track.
     * @param mimeType  The sample's mime type information.
     * @param codecs    The sample's codecs information.
     * @param language  The language as RFC5646 or ISO639-2 language code.
     * @param trackKey  The track key.
     * @param state     the state of the offline option entry at creation time
     */
    TextOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, TrackKey trackKey,
                           OfflineOptionEntryState state) {
        // Text entries add no fields of their own; everything lives in the base class.
        super(id, bitrate, mimeType, codecs, language, trackKey, state);
    }

    /**
     * Clones the offline option entry.
     *
     * @return the cloned entry
     */
    @Override
    protected TextOfflineOptionEntry clone() {
        // Rebuilds from the getters, keeping the state and the same track key reference. The
        // action is not carried over, so the copy starts with none.
        return new TextOfflineOptionEntry(getId(),
                getBitrate(),
                getMimeType(),
                getCodecs(),
                getLanguage(),
                getTrackKey(),
                getState());
    }
}
