// Stand-in for the Cast framework's CastMediaOptions: the stand-in shows no notification and no expanded controller of its own, so it keeps none of the options.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {

    private CastMediaOptions() {
    }

    public static class Builder {

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions();
        }
    }
}
