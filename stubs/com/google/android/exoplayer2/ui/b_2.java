// Stand-in for ExoPlayer's DownloadNotificationUtil (obfuscated name ui.b_2), not the real library.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public final class b_2 {
    private b_2() {
    }

    /** A progress notification for the tasks: the mean of the known percentages. */
    public static Notification a(Context context, int smallIcon, String channelId, PendingIntent contentIntent,
            String message, com.google.android.exoplayer2.h.e.c[] taskStates) {
        float total = 0;
        int known = 0;
        for (com.google.android.exoplayer2.h.e.c state : taskStates) {
            if (state.d >= 0) {
                total += state.d;
                known++;
            }
        }
        NotificationCompat.Builder builder = builder(context, smallIcon, channelId, contentIntent, message);
        builder.setProgress(100, known == 0 ? 0 : (int) (total / known), known == 0);
        builder.setOngoing(true);
        return builder.build();
    }

    /** A download-completed notification. */
    public static Notification a(Context context, int smallIcon, String channelId, PendingIntent contentIntent,
            String message) {
        return builder(context, smallIcon, channelId, contentIntent, message).setContentTitle("Download completed").build();
    }

    /** A download-failed notification. */
    public static Notification b(Context context, int smallIcon, String channelId, PendingIntent contentIntent,
            String message) {
        return builder(context, smallIcon, channelId, contentIntent, message).setContentTitle("Download failed").build();
    }

    private static NotificationCompat.Builder builder(Context context, int smallIcon, String channelId,
            PendingIntent contentIntent, String message) {
        return new NotificationCompat.Builder(context, channelId).setSmallIcon(smallIcon)
                .setContentIntent(contentIntent).setContentText(message);
    }
}
