/*
 * Holds one remote-control message, a numeric type plus a data object, which Gson maps to the JSON
 * keys "type" and "data".
 */
package com.bitmovin.player.cast.data;

import com.google.gson.annotations.SerializedName;

public class RemoteControlMessage {
    /**
     * These are the values expected in type; the constructor does not check them.
     */
    public static final int SOURCE_SETUP = 0;
    public static final int PLAYER_API_METHODCALL = 1;
    public static final int CUSTOM_DATA = 2;

    @SerializedName("type")
    private int type;

    @SerializedName("data")
    private RemoteControlData data;

    public RemoteControlMessage(int type, RemoteControlData data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public RemoteControlData getData() {
        return data;
    }
}
