// Stand-in for ExoPlayer's DownloadManager: runs download and remove actions one at a time,
// keeps them in an action file and reports task states to its listeners.
package com.google.android.exoplayer2.offline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.offline.ActionFile;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.Downloader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /** Listener of the manager, called on the thread that created it. */
    public interface Listener {
        void onInitialized(DownloadManager downloadManager);

        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);

        void onIdle(DownloadManager downloadManager);
    }

    /** A snapshot of a task; state: 0 queued, 1 started, 2 completed, 3 canceled, 4 failed. */
    public static final class TaskState {
        public final int taskId;
        public final DownloadAction action;
        public final int state;
        public final float downloadPercentage;

        TaskState(int id, DownloadAction action, int state, float percentage) {
            this.taskId = id;
            this.action = action;
            this.state = state;
            this.downloadPercentage = percentage;
        }
    }

    /** A pending action of the manager; a is the action. */
    public static final class Task {
        public final int id;
        public final DownloadAction action;
        private int state;
        private Downloader downloader;
        private Thread thread;
        private boolean stopRequested;

        Task(int id, DownloadAction action) {
            this.id = id;
            this.action = action;
        }

        TaskState getState() {
            float percentage = state == 2 ? 100f : downloader != null ? downloader.getDownloadPercentage() : -1f;
            return new TaskState(id, action, state, percentage);
        }
    }

    protected boolean released;
    protected final List<Task> tasks = new CopyOnWriteArrayList<>();
    protected final Handler fileIOHandler;
    protected final ActionFile actionFile;

    private final DownloaderConstructorHelper helper;
    private final DownloadAction.Deserializer[] deserializers;
    private final Handler handler;
    private final HandlerThread fileIOThread;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int nextTaskId;
    private boolean initialized;
    private boolean downloadsStopped;

    public DownloadManager(DownloaderConstructorHelper helper, File actionFile, DownloadAction.Deserializer... deserializers) {
        this.helper = helper;
        this.deserializers = deserializers;
        this.actionFile = new ActionFile(actionFile);
        this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.fileIOThread = new HandlerThread("DownloadManager file i/o");
        fileIOThread.start();
        this.fileIOHandler = new Handler(fileIOThread.getLooper());
        loadActions();
    }

    protected static void logd(String message) {
        Log.d(TAG, message);
    }

    private void loadActions() {
        fileIOHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadAction[] loaded;
                try {
                    loaded = actionFile.load(deserializers);
                } catch (Throwable t) {
                    Log.e(TAG, "Action file loading failed.", t);
                    loaded = new DownloadAction[0];
                }
                final DownloadAction[] actions = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        // Actions handed in before loading ended run after the stored ones.
                        List<Task> pending = new CopyOnWriteArrayList<>(tasks);
                        tasks.clear();
                        for (DownloadAction action : actions) {
                            addTaskForAction(action);
                        }
                        tasks.addAll(pending);
                        initialized = true;
                        for (Listener listener : listeners) {
                            listener.onInitialized(DownloadManager.this);
                        }
                        if (!pending.isEmpty()) {
                            saveActions();
                        }
                        maybeStartTasks();
                        for (Task task : tasks) {
                            if (task.state == 0) {
                                notifyTaskState(task);
                            }
                        }
                        maybeNotifyIdle();
                    }
                });
            }
        });
    }

    /** Adds an action; returns its task id. */
    public int handleAction(DownloadAction action) {
        // ExoPlayer's DownloadManager rejects this call with an IllegalStateException once
        // released; this stub still adds the task, which after release is never saved or started.
        Task task = addTaskForAction(action);
        if (initialized) {
            saveActions();
            maybeStartTasks();
            if (task.state == 0) {
                notifyTaskState(task);
            }
        }
        return task.id;
    }

    private Task addTaskForAction(DownloadAction action) {
        // This stub cancels matching downloads, waiting or started, as soon as the removal is
        // added; ExoPlayer's manager cancels them only when it comes to start the removal task.
        if (action.isRemoveAction) {
            // A removal cancels the downloads of the same content that are waiting or running.
            for (Task task : tasks) {
                if (!task.action.isRemoveAction && task.action.uri.equals(action.uri)) {
                    cancel(task);
                }
            }
        }
        Task task = new Task(nextTaskId++, action);
        tasks.add(task);
        logd("Task is added: " + task.id);
        return task;
    }

    private void cancel(Task task) {
        if (task.thread != null) {
            task.thread.interrupt();
        }
        task.state = 3;
        tasks.remove(task);
        notifyTaskState(task);
    }

    public int getTaskCount() {
        return tasks.size();
    }

    public TaskState[] getAllTaskStates() {
        Task[] snapshot = tasks.toArray(new Task[0]);
        TaskState[] states = new TaskState[snapshot.length];
        for (int i = 0; i < snapshot.length; i++) {
            states[i] = snapshot[i].getState();
        }
        return states;
    }

    public boolean isIdle() {
        if (!initialized) {
            return false;
        }
        for (Task task : tasks) {
            if (task.state == 1) {
                return false;
            }
        }
        return true;
    }

    public void startDownloads() {
        downloadsStopped = false;
        maybeStartTasks();
    }

    public void stopDownloads() {
        downloadsStopped = true;
        for (Task task : tasks) {
            if (task.state == 1 && !task.action.isRemoveAction) {
                task.stopRequested = true;
                task.thread.interrupt();
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Stops the running task and the file thread; nothing is written afterwards. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        for (Task task : tasks) {
            if (task.thread != null) {
                task.thread.interrupt();
            }
        }
        // ExoPlayer's release blocks until the file writes already posted have run; quitSafely
        // here lets them run but returns at once.
        fileIOThread.quitSafely();
    }

    /** Writes the actions of all tasks to the action file on the file thread. */
    protected void saveActions() {
        if (released) {
            return;
        }
        final DownloadAction[] actions = new DownloadAction[tasks.size()];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = tasks.get(i).action;
        }
        fileIOHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    actionFile.store(actions);
                } catch (IOException ex) {
                    Log.e(TAG, "Persisting actions failed.", ex);
                }
            }
        });
    }

    private void maybeStartTasks() {
        if (!initialized || released) {
            return;
        }
        // A started task of either kind holds back all others here; ExoPlayer's manager starts
        // remove tasks beside running downloads and lets up to maxSimultaneousDownloads downloads
        // run together, one by default.
        for (Task task : tasks) {
            if (task.state == 1) {
                return;
            }
        }
        for (Task task : tasks) {
            if (task.state == 0 && (task.action.isRemoveAction || !downloadsStopped)) {
                start(task);
                return;
            }
        }
    }

    private void start(final Task task) {
        task.state = 1;
        task.stopRequested = false;
        task.downloader = task.action.newDownloader(helper);
        task.thread = new Thread("DownloadManager task " + task.id) {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    if (task.action.isRemoveAction) {
                        task.downloader.remove();
                    } else {
                        task.downloader.download();
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Throwable finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskFinished(task, finalError);
                    }
                });
            }
        };
        notifyTaskState(task);
        task.thread.start();
    }

    private void onTaskFinished(Task task, Throwable error) {
        task.thread = null;
        if (released || task.state != 1) {
            return;
        }
        if (task.stopRequested) {
            task.state = 0;
            notifyTaskState(task);
        } else {
            if (error != null) {
                Log.e(TAG, "Task failed: " + task.id, error);
            }
            // A run that throws ends the task at once here; ExoPlayer's manager retries a failing
            // download, up to minRetryCount times (five by default), before it reports failure.
            task.state = error == null ? 2 : 4;
            notifyTaskState(task);
            tasks.remove(task);
            saveActions();
        }
        maybeStartTasks();
        maybeNotifyIdle();
    }

    private void maybeNotifyIdle() {
        if (isIdle()) {
            for (Listener listener : listeners) {
                listener.onIdle(this);
            }
        }
    }

    private void notifyTaskState(Task task) {
        TaskState state = task.getState();
        for (Listener listener : listeners) {
            listener.onTaskStateChanged(this, state);
        }
    }
}
