package com.bitmovin.player.services.error;

import android.content.Context;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.events.EventBus;

/**
 * Turns the error and warning codes of the player's services into {@link ErrorEvent}s with their
 * message from {@link ErrorMessages} and dispatches them to the {@link OnErrorListener}s on the
 * player's {@link EventBus}. Registered under ErrorService before the engines that look it up.
 */
public class ErrorService extends BaseService {
    private Context context;

    public ErrorService(ServiceLocator locator, Context context) {
        super(ErrorService.class, locator);
        this.context = context;
    }

    /**
     * @return the message for the code with the given details
     */
    public String formatMessage(int code, String... args) {
        return ErrorMessages.getMessage(context, code, args);
    }

    /**
     * Dispatches the event to the OnErrorListeners. Without an EventBus it is dropped.
     */
    public void dispatchError(ErrorEvent event) {
        EventBus eventBus = locator.getService(EventBus.class);
        if (eventBus != null) {
            eventBus.dispatch(OnErrorListener.class, event);
        }
    }

    /**
     * Dispatches an ErrorEvent with the code and its formatted message.
     */
    public void emitError(int code, String... args) {
        dispatchError(new ErrorEvent(code, formatMessage(code, args)));
    }
}
