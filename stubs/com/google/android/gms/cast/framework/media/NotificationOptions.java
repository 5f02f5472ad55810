// Stand-in for the Cast framework's NotificationOptions: the stand-in shows no casting notification, so it keeps none of the options.
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {

    private NotificationOptions() {
    }

    public static class Builder {

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions();
        }
    }
}
