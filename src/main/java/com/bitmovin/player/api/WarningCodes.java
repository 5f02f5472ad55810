/*
 * Holds int warning codes as constants in a class that cannot be instantiated.
 */
package com.bitmovin.player.api;

public final class WarningCodes {

    public static final int COULD_NOT_LOAD_TRACK = 4006;
    public static final int UNSUPPORTED_CODEC_OR_FORMAT = 5002;

    private WarningCodes() {
    }
}
