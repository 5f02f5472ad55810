package com.bitmovin.player.services.error;

import android.content.Context;

import com.bitmovin.player.api.WarningCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * The message for each error and warning code the player reports. The arguments a caller passes
 * (an HTTP status, a path, a URL or an exception text) are appended to the message.
 */
public final class ErrorMessages {
    private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

    static {
        MESSAGES.put(1016, "The player license was denied");
        MESSAGES.put(1020, "The source could not be prepared");
        MESSAGES.put(3011, "The DRM license request failed with HTTP status");
        MESSAGES.put(3021, "The DRM scheme is not supported on this device");
        MESSAGES.put(4000, "A DRM error occurred");
        MESSAGES.put(4001, "The file could not be read or written");
        MESSAGES.put(4004, "The DRM keys have expired");
        MESSAGES.put(4005, "The media source could not be created");
        MESSAGES.put(WarningCodes.COULD_NOT_LOAD_TRACK, "A track could not be loaded");
        MESSAGES.put(4007, "The offline options are not available");
        MESSAGES.put(WarningCodes.UNSUPPORTED_CODEC_OR_FORMAT, "The codec or format is not supported");
    }

    private ErrorMessages() {
    }

    /**
     * @param context the calling context
     * @param code    the error or warning code
     * @param args    details appended to the message, separated by commas
     * @return the message for the code, never null
     */
    public static String getMessage(Context context, int code, String... args) {
        String text = MESSAGES.get(code);
        StringBuilder message = new StringBuilder(text != null ? text : "Error " + code);
        if (args != null && args.length > 0) {
            message.append(": ");
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    message.append(", ");
                }
                message.append(args[i]);
            }
        }
        return message.toString();
    }
}
