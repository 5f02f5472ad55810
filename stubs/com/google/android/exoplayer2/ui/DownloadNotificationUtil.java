// Stand-in for ExoPlayer's DownloadNotificationUtil, not the real library.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public final class DownloadNotificationUtil {
    private DownloadNotificationUtil() {
    }

    /** A progress notification for the tasks: the mean of the known percentages. */
    public static Notification buildProgressNotification(Context context, int smallIcon, String channelId, PendingIntent contentIntent,
            String message, com.google.android.exoplayer2.offline.DownloadManager.TaskState[] taskStates) {
        float total = 0;
        int known = 0;
        for (com.google.android.exoplayer2.offline.DownloadManager.TaskState state : taskStates) {
            if (state.downloadPercentage >= 0) {
                total += state.downloadPercentage;
                known++;
            }
        }
        NotificationCompat.Builder builder = builder(context, smallIcon, channelId, contentIntent, message);
        builder.setProgress(100, known == 0 ? 0 : (int) (total / known), known == 0);
        builder.setOngoing(true);
        return builder.build();
    }

    /** A download-completed notification. */
    public static Notification buildDownloadCompletedNotification(Context context, int smallIcon, String channelId, PendingIntent contentIntent,
            String message) {
        // This stub uses a fixed English title, unlike ExoPlayer, which loads a localized string
        // resource.
        return builder(context, smallIcon, channelId, contentIntent, message).setContentTitle("Download completed").build();
    }

    /** A download-failed notification. */
    public static Notification buildDownloadFailedNotification(Context context, int smallIcon, String channelId, PendingIntent contentIntent,
            String message) {
        return builder(context, smallIcon, channelId, contentIntent, message).setContentTitle("Download failed").build();
    }

    private static NotificationCompat.Builder builder(Context context, int smallIcon, String channelId,
            PendingIntent contentIntent, String message) {
        return new NotificationCompat.Builder(context, channelId).setSmallIcon(smallIcon)
                .setContentIntent(contentIntent).setContentText(message);
    }
}
