// Stand-in for the Cast API's CastDevice: a receiver device known by its name.
package com.google.android.gms.cast;

public class CastDevice {
    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
