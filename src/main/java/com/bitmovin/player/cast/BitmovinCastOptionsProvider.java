/*
 * Supplies the Cast framework with its options, built from the values held by BitmovinCastManager:
 * the receiver application id, and the controller activity that serves both as the expanded
 * controller and as the target of the media notification.
 */
package com.bitmovin.player.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

public class BitmovinCastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // getInstance initializes with defaults if nothing has done so yet, so a custom id or
        // activity must be set before the framework first requests options. A null class leaves
        // both class names null.
        Class castControllerActivityClass = BitmovinCastManager.getInstance().getCastControllerActivityClass();
        String castControllerActivityClassName = castControllerActivityClass != null ? castControllerActivityClass.getName() : null;

        // The index array picks 0 and 1, so both the play/pause toggle and the stop-casting action
        // appear in the compact notification.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING), new int[]{0, 1})
                .setTargetActivityClassName(castControllerActivityClassName)
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(castControllerActivityClassName)
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(BitmovinCastManager.getInstance().getApplicationId())
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
