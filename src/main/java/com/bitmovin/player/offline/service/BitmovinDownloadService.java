/*
 * Runs the offline download service. The superclass is built with a notification channel id and a
 * name resource, getScheduler supplies a platform scheduler on newer SDKs, and
 * getForegroundNotification turns all current task states into one progress notification.
 * onTaskStateChanged ignores remove actions and, for other tasks, posts a completed or failed
 * notification whose title is read from the JSON config stored in the action's data.
 */
package com.bitmovin.player.offline.service;

import android.app.Notification;
import android.os.Build;

import com.bitmovin.player.R;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.google.gson.JsonParseException;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;

/**
 * Download service for Bitmovin's offline content.
 */
public class BitmovinDownloadService extends BaseDownloadService {
    /**
     * Creates a download service.
     */
    public BitmovinDownloadService() {
        // The channel id string passed here is the same one each notification builder in this
        // class uses.
        super(
                1,
                1000L,
                "bitmovin_offline",
                R.string.offline_channel_name);

    }

    @Override
    protected com.google.android.exoplayer2.scheduler.Scheduler getScheduler() {
        // No scheduler is returned unless Util.SDK_INT is at least 21; PlatformScheduler is built only
        // behind that check.
        return Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new PlatformScheduler(this, 1)
                : null;
    }

    @Override
    protected Notification getForegroundNotification(DownloadManager.TaskState[] taskStates) {
        return com.google.android.exoplayer2.ui.DownloadNotificationUtil.buildProgressNotification(this, R.drawable.exo_controls_play,
                "bitmovin_offline", null, null, taskStates);
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        // Remove actions return before any parsing, so they never post a completed or failed
        // notification.
        if (taskState.action.isRemoveAction) {
            return;
        }

        String contentTitle = null;
        try {
            byte[] data = taskState.action.data;

            // The bytes are decoded with the platform default charset.
            String jsonString = data == null ? null : new String(data);

            // Only JsonParseException is caught below; any other exception thrown in this block leaves the
            // callback.
            OfflineContentConfig offlineContentConfig =
                    JsonConverter.getInstance().fromJson(jsonString, OfflineContentConfig.class);

            contentTitle = offlineContentConfig.getSourceItem().getTitle();
        } catch (JsonParseException e) {
            // continue with content title == null
        }

        Notification notification = null;
        // State 2 selects the completed notification and state 4 the failed one; any other state
        // leaves notification null.
        if (taskState.state == 2) {
            notification = com.google.android.exoplayer2.ui.DownloadNotificationUtil.buildDownloadCompletedNotification(this, R.drawable.exo_controls_play,
                    "bitmovin_offline", null, contentTitle);
        } else if (taskState.state == 4) {
            notification = com.google.android.exoplayer2.ui.DownloadNotificationUtil.buildDownloadFailedNotification(this, R.drawable.exo_controls_play,
                    "bitmovin_offline", null, contentTitle);
        }

        // Each task posts under its own id, the task id plus two; for example, task 5 posts under
        // id 7.
        NotificationUtil.setNotification(this, taskState.taskId + 2, notification);
    }
}
