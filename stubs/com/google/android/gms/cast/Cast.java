// Stand-in for the Cast API's Cast: the listener and message callback types a CastSession calls.
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {
    }

    /** Told when the receiver's volume or mute state changed. */
    public static class Listener {
        public void onVolumeChanged() {
        }
    }

    /** Receives the messages the receiver sends on one namespace. */
    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }
}
