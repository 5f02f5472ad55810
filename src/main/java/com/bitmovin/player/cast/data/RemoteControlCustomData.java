package com.bitmovin.player.cast.data;

import com.google.gson.annotations.SerializedName;

/**
 * Hands custom data, such as the receiver configuration, to the receiver under a name.
 */
public class RemoteControlCustomData implements RemoteControlData {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private Object value;

    /**
     * The value is stored as given and serialized with its runtime type.
     */
    public RemoteControlCustomData(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
