package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.media.SourceItem;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs when a new source was loaded.
 */
public class SourceLoadedEvent extends BitmovinPlayerEvent {

    @SerializedName("source")
    private SourceItem sourceItem;

    /**
     * @param sourceItem the source item that was loaded.
     * */
    public SourceLoadedEvent(SourceItem sourceItem) {
        // Stored as given, with no null check or copy, so getSourceItem shares the caller's item.
        this.sourceItem = sourceItem;
    }

    /**
     * Returns the source item that was loaded.
     *
     * @return the loaded source item.
     */
    public SourceItem getSourceItem() {
        return sourceItem;
    }
}
