package com.bitmovin.player.cast.data;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the receiver to call a player API method. The receiver echoes the "methodName" back in the
 * "methodCallData" of its answer.
 */
public class RemoteControlMethodCallMessageData implements RemoteControlData {

    @SerializedName("methodName")
    private String methodName;

    @SerializedName("methodArgs")
    private Object[] methodArgs;

    /**
     * The arguments are stored as given and serialized with their runtime types.
     */
    public RemoteControlMethodCallMessageData(String methodName, Object... methodArgs) {
        this.methodName = methodName;
        this.methodArgs = methodArgs;
    }
}
