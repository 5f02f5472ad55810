// Stand-in for ExoPlayer's NotificationUtil (obfuscated m.n).
package com.google.android.exoplayer2.m;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class n {

    private n() {
    }

    /** Posts the notification under {@code id}, or cancels that id when it is null. */
    public static void a(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null) {
            manager.notify(id, notification);
        } else {
            manager.cancel(id);
        }
    }
}
