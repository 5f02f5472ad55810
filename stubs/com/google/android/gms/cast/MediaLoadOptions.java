// Stand-in for the Cast API's MediaLoadOptions: how a receiver starts the media it loads; custom data is not kept.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaLoadOptions {
    private boolean autoplay = true;
    private long playPosition;
    private double playbackRate = 1;

    private MediaLoadOptions() {
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public Builder setPlayPosition(long playPosition) {
            options.playPosition = playPosition;
            return this;
        }

        public Builder setPlaybackRate(double playbackRate) {
            options.playbackRate = playbackRate;
            return this;
        }

        /**
         * Custom data is dropped in this stub, unlike the Cast API, whose built options carry it
         * to the receiver with the load request.
         */
        public Builder setCustomData(JSONObject customData) {
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}
