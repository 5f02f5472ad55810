// Stand-in for the Cast framework's CastOptions: the receiver application id; the media options are not kept.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    private String receiverApplicationId;

    private CastOptions() {
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public static class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            options.receiverApplicationId = receiverApplicationId;
            return this;
        }

        /**
         * The media options are dropped in this stub, unlike the Cast framework, whose CastOptions
         * returns them from getCastMediaOptions.
         */
        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            return this;
        }

        public CastOptions build() {
            return options;
        }
    }
}
