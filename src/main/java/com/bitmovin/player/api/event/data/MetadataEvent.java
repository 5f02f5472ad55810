package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.Metadata;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs when metadata was encountered in the stream.
 */
public class MetadataEvent extends BitmovinPlayerEvent {

    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("type")
    private String type;

    /**
     * @param metadata the metadata that was encountered.
     * @param type the type of the metadata, "ID3" or "EMSG".
     * */
    public MetadataEvent(Metadata metadata, String type) {
        // Stored as given, with no null check or copy.
        this.metadata = metadata;
        this.type = type;
    }

    /**
     * Returns the metadata that was encountered.
     *
     * @return the metadata that was encountered.
     */
    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * Returns the type of the metadata, "ID3" or "EMSG".
     *
     * @return the type of the metadata, "ID3" or "EMSG".
     */
    public String getType() {
        return type;
    }

}
