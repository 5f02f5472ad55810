package com.bitmovin.player.model.id3;

/**
 * A general encapsulated object (GEOB) frame.
 */
public class GeobFrame extends Id3Frame {

    private String mimeType;
    private String filename;
    private String description;
    private byte[] data;

    /**
     * @param mimeType the MIME type of the object.
     * @param filename the file name of the object.
     * @param description the description of the object.
     * @param data the object bytes.
     * */
    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super("GEOB");
        // Stored as given, with no null check or copy.
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
