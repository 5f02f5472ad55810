// Stand-in for the IMA SDK (older API): an event of a playing ad that the app acts on.
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {
    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    public enum AdEventType {
        /** The ad is about to play: the app pauses its content. */
        CONTENT_PAUSE_REQUESTED,
        /** The ad is over: the app may go on with its content. */
        CONTENT_RESUME_REQUESTED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
