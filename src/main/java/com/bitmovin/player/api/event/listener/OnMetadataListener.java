package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MetadataEvent;

/**
 * Listener for {@link MetadataEvent}s.
 */
public interface OnMetadataListener extends EventListener<MetadataEvent> {

    /**
     * Is called when a {@link MetadataEvent} occurs.
     *
     * @param event the event.
     */
    void onMetadata(MetadataEvent event);
}
