package com.bitmovin.player.model.id3;

/**
 * A frame whose content is kept as raw bytes.
 */
public class BinaryFrame extends Id3Frame {

    private byte[] data;

    /**
     * @param id the frame id.
     * @param data the frame content.
     * */
    public BinaryFrame(String id, byte[] data) {
        super(id);
        // Stored as given, with no null check or copy.
        this.data = data;
    }
}
