package com.bitmovin.player.model.id3;

/**
 * A comment (COMM) frame.
 */
public class CommentFrame extends Id3Frame {

    private String language;
    private String description;
    private String text;

    /**
     * @param language the language code of the comment.
     * @param description the short description.
     * @param text the comment text.
     * */
    public CommentFrame(String language, String description, String text) {
        super("COMM");
        // Stored as given, with no null check or copy.
        this.language = language;
        this.description = description;
        this.text = text;
    }
}
