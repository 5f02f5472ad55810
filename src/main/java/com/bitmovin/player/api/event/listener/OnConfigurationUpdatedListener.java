package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;

/**
 * Listener for {@link ConfigurationUpdatedEvent}s.
 */
public interface OnConfigurationUpdatedListener extends EventListener<ConfigurationUpdatedEvent> {

    /**
     * Is called when a {@link ConfigurationUpdatedEvent} occurs.
     *
     * @param event the event.
     */
    void onConfigurationUpdated(ConfigurationUpdatedEvent event);
}
