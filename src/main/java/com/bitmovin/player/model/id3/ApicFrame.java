package com.bitmovin.player.model.id3;

/**
 * An attached picture (APIC) frame.
 */
public class ApicFrame extends Id3Frame {

    private String mimeType;
    private String description;
    private int pictureType;
    private byte[] pictureData;

    /**
     * @param mimeType the MIME type of the picture.
     * @param description the description of the picture.
     * @param pictureType the ID3 picture type.
     * @param pictureData the picture bytes.
     * */
    public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        // Stored as given, with no null check or copy.
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }
}
