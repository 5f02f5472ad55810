package com.bitmovin.player.model.id3;

/**
 * A private (PRIV) frame.
 */
public class PrivFrame extends Id3Frame {

    private String owner;
    private byte[] privateData;

    /**
     * @param owner the owner identifier.
     * @param privateData the private data.
     * */
    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        // Stored as given, with no null check or copy.
        this.owner = owner;
        this.privateData = privateData;
    }
}
