// Stand-in for ExoPlayer's ApicFrame, not the real library.
package com.google.android.exoplayer2.metadata.id3;

/**
 * Identity equals here; ExoPlayer's ApicFrame compares its fields.
 */
public final class ApicFrame extends Id3Frame {
    public final String mimeType;
    public final String description;
    public final int pictureType;
    public final byte[] pictureData;

    public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }
}
