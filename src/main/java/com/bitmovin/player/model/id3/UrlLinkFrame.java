package com.bitmovin.player.model.id3;

/**
 * A URL link (W***) frame.
 */
public class UrlLinkFrame extends Id3Frame {

    private String description;
    private String url;

    /**
     * @param id the frame id.
     * @param description the description, or null.
     * @param url the URL.
     * */
    public UrlLinkFrame(String id, String description, String url) {
        super(id);
        // Stored as given, with no null check or copy.
        this.description = description;
        this.url = url;
    }
}
