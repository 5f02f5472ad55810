package com.bitmovin.player.model;

import java.util.List;

/**
 * Timed metadata found in the stream: either ID3 frames ({@link com.bitmovin.player.model.id3.Id3Frame})
 * or DASH event messages ({@link com.bitmovin.player.model.emsg.EventMessage}).
 */
public class Metadata {

    private List<?> entries;

    /**
     * @param entries the entries, in stream order. An ID3 frame that could not be converted stays
     *                as a null entry, so positions match the stream's.
     * */
    public Metadata(List<?> entries) {
        // Stored as given, with no null check or copy.
        this.entries = entries;
    }
}
