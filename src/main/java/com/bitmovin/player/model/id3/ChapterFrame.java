package com.bitmovin.player.model.id3;

/**
 * A chapter (CHAP) frame with its sub-frames.
 */
public class ChapterFrame extends Id3Frame {

    private String chapterId;
    private int startTimeMs;
    private int endTimeMs;
    private long startOffset;
    private long endOffset;
    private Id3Frame[] subFrames;

    /**
     * @param chapterId the element id of the chapter.
     * @param startTimeMs the start time in milliseconds.
     * @param endTimeMs the end time in milliseconds.
     * @param startOffset the byte offset of the start, or -1.
     * @param endOffset the byte offset of the end, or -1.
     * @param subFrames the sub-frames; unconverted ones are null.
     * */
    public ChapterFrame(String chapterId, int startTimeMs, int endTimeMs, long startOffset, long endOffset, Id3Frame[] subFrames) {
        super("CHAP");
        // Stored as given, with no null check or copy.
        this.chapterId = chapterId;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.subFrames = subFrames;
    }
}
