package com.bitmovin.player.model.id3;

/**
 * A text information (T***) frame.
 */
public class TextInformationFrame extends Id3Frame {

    private String description;
    private String value;

    /**
     * @param id the frame id.
     * @param description the description, or null.
     * @param value the text value.
     * */
    public TextInformationFrame(String id, String description, String value) {
        super(id);
        // Stored as given, with no null check or copy.
        this.description = description;
        this.value = value;
    }
}
