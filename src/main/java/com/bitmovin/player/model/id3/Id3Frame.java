package com.bitmovin.player.model.id3;

/**
 * Base class of the ID3 frames, each identified by its four-character frame id.
 */
public abstract class Id3Frame {

    private String id;

    /**
     * @param id the frame id, for example "TIT2".
     * */
    protected Id3Frame(String id) {
        this.id = id;
    }
}
