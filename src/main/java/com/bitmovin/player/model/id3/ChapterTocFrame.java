package com.bitmovin.player.model.id3;

/**
 * A table of contents (CTOC) frame with its sub-frames.
 */
public class ChapterTocFrame extends Id3Frame {

    private String elementId;
    private boolean isRoot;
    private boolean isOrdered;
    private String[] children;
    private Id3Frame[] subFrames;

    /**
     * @param elementId the element id of the table of contents.
     * @param isRoot whether this is the root table of contents.
     * @param isOrdered whether the children are ordered.
     * @param children the element ids of the children.
     * @param subFrames the sub-frames; unconverted ones are null.
     * */
    public ChapterTocFrame(String elementId, boolean isRoot, boolean isOrdered, String[] children, Id3Frame[] subFrames) {
        super("CTOC");
        // Stored as given, with no null check or copy.
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.children = children;
        this.subFrames = subFrames;
    }
}
