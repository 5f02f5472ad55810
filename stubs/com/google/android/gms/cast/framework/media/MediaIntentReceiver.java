// Stand-in for the Cast framework's MediaIntentReceiver: the names of the notification actions.
package com.google.android.gms.cast.framework.media;

public class MediaIntentReceiver {
    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
    public static final String ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING";
}
