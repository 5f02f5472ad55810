package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ErrorEvent;

/**
 * Listener for {@link ErrorEvent}s.
 */
public interface OnErrorListener extends EventListener<ErrorEvent> {

    /**
     * Is called when a {@link ErrorEvent} occurs.
     *
     * @param event the event.
     */
    void onError(ErrorEvent event);
}
