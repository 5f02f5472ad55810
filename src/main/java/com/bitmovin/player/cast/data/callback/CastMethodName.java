/*
 * Carries a method name that Gson fills from the JSON key "methodName"; it has no setter.
 */
package com.bitmovin.player.cast.data.callback;

import com.google.gson.annotations.SerializedName;

public class CastMethodName {
    @SerializedName("methodName")
    private String methodName;

    public String getMethodName() {
        return methodName;
    }

}
