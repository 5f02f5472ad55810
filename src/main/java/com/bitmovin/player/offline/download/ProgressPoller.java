/*
 * Reports combined progress for a set of tracked download task ids by polling the download manager
 * at a fixed interval on the main looper. Each tracked task adds its percentage. Tasks the manager
 * reports in state 2 leave the set but keep counting as 100, and the average goes to the listener.
 * Callers add or remove ids, then start or stop. Reset clears ids and the completed count, and
 * release detaches from the manager.
 */
package com.bitmovin.player.offline.download;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.util.MediaUtils;
import com.google.android.exoplayer2.offline.DownloadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgressPoller implements Runnable {

    public interface ProgressListener {
        void onProgress(float progress);
    }

    private Handler handler;
    private DownloadManager downloadManager;
    private boolean running;
    private long intervalMs;
    private List<Integer> taskIds;
    private ProgressListener listener;
    /**
     * Counts tasks that reached state 2 since the last reset. Each still adds 100 to the average
     * after leaving taskIds.
     */
    private int completedCount;

    private DownloadManager.Listener taskListener = new DownloadManager.Listener() {
        @Override
        public void onInitialized(DownloadManager downloadManager) {
        }

        @Override
        public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
            if (!taskIds.contains(taskState.taskId)) {
                return;
            }

            // Only the first state-2 report for a tracked id counts, because the remove succeeds
            // once.
            if (taskState.state == 2 && taskIds.remove(Integer.valueOf(taskState.taskId))) {
                ++completedCount;
            }
        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
        }
    };

    public ProgressPoller(DownloadManager downloadManager, long intervalMs) {
        this.handler = new Handler(Looper.getMainLooper());
        this.taskIds = new CopyOnWriteArrayList<>();

        this.downloadManager = downloadManager;
        this.intervalMs = intervalMs;

        this.downloadManager.addListener(taskListener);
    }

    /**
     * Polls immediately, then reschedules itself every intervalMs until stop or reset.
     */
    public void start() {
        running = true;
        this.poll();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void addTask(int taskId) {
        if (taskIds.contains(taskId)) {
            return;
        }

        taskIds.add(taskId);
    }

    public void removeTask(int taskId) {
        if (!taskIds.contains(taskId)) {
            return;
        }

        // The Integer cast selects remove(Object). A plain int would remove by index.
        taskIds.remove((Integer) taskId);
    }

    public boolean hasTasks() {
        return taskIds.size() > 0;
    }

    public void reset() {
        stop();
        taskIds.clear();
        completedCount = 0;
    }

    /**
     * Averages over completed plus tracked tasks, with negative percentages counted as 0. For
     * example, one completed task plus tracked tasks at 40 and -1 gives (100 + 40 + 0) / 3 =
     * 46.67. With nothing tracked or completed, the result is 0.
     */
    public void poll() {
        int taskCount = completedCount;
        double progressSum = taskCount * 100;

        for (DownloadManager.TaskState taskState : downloadManager.getAllTaskStates()) {
            if (taskIds.contains(taskState.taskId)) {
                ++taskCount;
                progressSum += taskState.downloadPercentage < 0 ? 0 : taskState.downloadPercentage;
            }
        }

        float progress = (taskCount != 0) ? (float) (progressSum / taskCount) : 0;
        this.notifyProgress(progress);

        if (running) {
            // Removing first keeps at most one post pending, even when poll is also called
            // directly.
            handler.removeCallbacks(this);
            handler.postDelayed(this, intervalMs);
        }
    }

    /** Leaves the shared download manager's listeners. */
    public void release() {
        downloadManager.removeListener(taskListener);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        poll();
    }

    private void notifyProgress(final float progress) {
        MediaUtils.runOnMainThread(handler, new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so after setListener(null) queued
                // results are dropped.
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }
}
