// Stand-in for the Cast framework's Session: a connection to a receiver, connected or not.
package com.google.android.gms.cast.framework;

public abstract class Session {
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }
}
