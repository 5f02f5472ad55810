/*
 * Runs offline download actions in an Android service and keeps a per-content file of track states
 * in step with them. startWithAction parks an action and its config in a static map and sends only
 * a request id; onStartCommand takes the pair out and hands the action to the content's download
 * manager. Every task state change from any manager goes to one listener, which queues a store
 * update on a single store thread and calls the subclass hook. When all managers are idle,
 * maybeStop drops the foreground notification, sets or cancels the scheduler and stops the
 * service.
 */
package com.bitmovin.player.offline.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Pair;

import com.bitmovin.player.dash.download.DashDownloadHelper;
import com.bitmovin.player.download.hls.HlsDownloadHelper;
import com.bitmovin.player.download.ss.SsDownloadHelper;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.bitmovin.player.offline.download.DownloadHandler;
import com.bitmovin.player.offline.download.DownloadManagerRegistry;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.track.ProgressiveTrackKey;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.bitmovin.player.offline.track.TrackState;
import com.bitmovin.player.offline.track.TrackStateStore;
import com.bitmovin.player.services.config.DefaultConfigProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands download actions to the download manager of their content (DownloadManagerRegistry) and
 * stays in the foreground while downloads run. For every task state it stores the state of the
 * action's tracks in the content's track state file, and after each finished task it brings the
 * stored offline license in step with the downloaded tracks (OfflineLicenseTask).
 */
public abstract class BaseDownloadService extends Service {
    /**
     * Starts the service without an action and restarts stopped downloads; the scheduler sends it
     * once a network is up (the service's intent filter in the manifest).
     */
    public static final String ACTION_INIT = "com.google.android.exoplayer.downloadService.action.INIT";
    /**
     * Private action name, used only by startWithAction; the intent carries no action data, only
     * the request id.
     */
    private static final String ACTION_ADD = "com.bitmovin.player.offline.service.action.ADD";
    private static final String KEY_REQUEST_ID = "request_id";
    private static final String KEY_FOREGROUND = "foreground";

    private static final Logger log = LoggerFactory.getLogger(BaseDownloadService.class);

    /**
     * Actions and their configs pass from startWithAction to the service inside the process, under
     * the id that the intent carries.
     */
    private static final Map<Integer, Pair<DownloadAction, OfflineContentConfig>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Ids start at 0, so the -1 default read in onStartCommand matches no request until the
     * counter wraps past Integer.MAX_VALUE.
     */
    private static final AtomicInteger nextRequestId = new AtomicInteger();

    private final int foregroundNotificationId;
    private final long foregroundNotificationUpdateInterval;
    private final String channelId;
    private final int channelNameResId;

    private DownloadManagerRegistry registry;
    private String userAgent;
    private Handler handler;
    /**
     * Single thread, so the load-modify-save cycles on a track state file never interleave and no
     * update is lost.
     */
    private ExecutorService storeExecutor;
    /**
     * True while startForeground is in effect; it keeps later foreground starts from starting a
     * second update chain.
     */
    private boolean foreground;
    /**
     * The latest start id, so that stopSelf does nothing if a newer start arrived after it.
     */
    private int lastStartId;

    private final Runnable foregroundNotificationUpdater = new Runnable() {
        @Override
        public void run() {
            startForeground(foregroundNotificationId, getForegroundNotification(registry.getAllTaskStates()));
            // Removing before posting keeps only one pending update, even when run is called
            // directly while a post is already waiting.
            handler.removeCallbacks(this);
            handler.postDelayed(this, foregroundNotificationUpdateInterval);
        }
    };

    /**
     * Registered with the registry, so it hears from every download manager, not just one.
     */
    private final DownloadManager.Listener taskListener = new DownloadManager.Listener() {
        @Override
        public void onInitialized(DownloadManager downloadManager) {
        }

        @Override
        public void onTaskStateChanged(DownloadManager downloadManager, final DownloadManager.TaskState taskState) {
            // The store update does file IO and may run the license task, so it is kept off the
            // callback's thread.
            storeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    updateStoredStates(taskState);
                }
            });
            BaseDownloadService.this.onTaskStateChanged(taskState);
        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
            // One manager going idle is not enough; maybeStop checks every manager before
            // stopping.
            maybeStop();
        }
    };

    /**
     * @param foregroundNotificationId            id of the foreground notification
     * @param foregroundNotificationUpdateInterval ms between updates of the foreground notification
     * @param channelId                           notification channel of the foreground notification
     * @param channelNameResId                    string resource naming that channel
     */
    protected BaseDownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
                                  String channelId, int channelNameResId) {
        this.foregroundNotificationId = foregroundNotificationId;
        this.foregroundNotificationUpdateInterval = foregroundNotificationUpdateInterval;
        this.channelId = channelId;
        this.channelNameResId = channelNameResId;
    }

    /**
     * Starts the service, which hands the action to the download manager of the config's content.
     */
    public static void startWithAction(Context context, Class<? extends BaseDownloadService> clazz,
                                       DownloadAction downloadAction, OfflineContentConfig config, boolean foreground) {
        int requestId = nextRequestId.getAndIncrement();
        // The entry is stored before the intent is sent, so it is there when onStartCommand looks
        // it up.
        pendingRequests.put(requestId, Pair.create(downloadAction, config));

        Intent intent = new Intent(context, clazz)
                .setAction(ACTION_ADD)
                .putExtra(KEY_REQUEST_ID, requestId)
                .putExtra(KEY_FOREGROUND, foreground);
        // On Android O and later, a foreground start must use startForegroundService, and the
        // service must then call startForeground, which the updater does.
        if (foreground && Util.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O; earlier versions post without one.
        if (Util.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, getString(channelNameResId), NotificationManager.IMPORTANCE_LOW));
        }

        handler = new Handler(Looper.getMainLooper());
        storeExecutor = Executors.newSingleThreadExecutor();
        // The user agent is kept for the license task as well as the registry.
        userAgent = new DefaultConfigProvider(null, this).getUserAgent();
        registry = DownloadManagerRegistry.getInstance(userAgent);
        registry.addListener(taskListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // The intent is null when the system recreates the sticky service, which then only runs
        // the network check and maybeStop.
        String action = intent == null ? null : intent.getAction();

        // Only the first foreground request starts the updater; the updater then reposts itself.
        if (intent != null && intent.getBooleanExtra(KEY_FOREGROUND, false) && !foreground) {
            foreground = true;
            foregroundNotificationUpdater.run();
        }

        if (ACTION_ADD.equals(action)) {
            // Removing the entry means each request is handled once; an unknown or already taken
            // id gives null and is ignored.
            Pair<DownloadAction, OfflineContentConfig> request = pendingRequests.remove(intent.getIntExtra(KEY_REQUEST_ID, -1));
            if (request != null) {
                registry.getDownloadManager(request.second).handleAction(request.first);
            }
        }

        // Downloads wait for a network; removals run anyway.
        if (!isNetworkAvailable()) {
            // Offline, all managers are stopped, including one that was just given an action;
            // maybeStop then schedules a restart if tasks remain.
            registry.stopAll();
        } else if (ACTION_INIT.equals(action)) {
            // Stopped downloads are restarted only on ACTION_INIT, not when an action is added.
            registry.startAll();
        }

        // If nothing is running, for example the request was null, the service stops right away.
        maybeStop();
        // START_STICKY lets the system recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForegroundUpdates();
        registry.removeListener(taskListener);
        // Queued store and license updates still run.
        storeExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A scheduler that restarts the service with ACTION_INIT once a network is up, or null for none.
     */
    protected Scheduler getScheduler() {
        // With null, maybeStop neither schedules nor cancels anything.
        return null;
    }

    /**
     * Called on every update tick with the states of all tasks of all managers.
     */
    protected abstract Notification getForegroundNotification(DownloadManager.TaskState[] taskStates);

    /**
     * Called on the main thread for every state change of every task.
     */
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
    }

    /**
     * Once no manager runs a task the service stops; tasks left waiting for a network get the
     * scheduler.
     */
    private void maybeStop() {
        if (!registry.isAllIdle()) {
            return;
        }

        stopForegroundUpdates();

        Scheduler scheduler = getScheduler();
        if (scheduler != null) {
            // For example, 3 tasks left stopped while offline get ACTION_INIT scheduled; with 0
            // tasks, or with a network, any earlier schedule is cancelled.
            if (registry.getTaskCount() > 0 && !isNetworkAvailable()) {
                scheduler.schedule(getPackageName(), ACTION_INIT);
            } else {
                scheduler.cancel();
            }
        }

        stopSelf(lastStartId);
    }

    private void stopForegroundUpdates() {
        if (!foreground) {
            return;
        }

        foreground = false;
        handler.removeCallbacks(foregroundNotificationUpdater);
        stopForeground(true);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Stores the task state for each track of the action, keeping NOT_DOWNLOADED as absence. A
     * removal without tracks covers every stored track. A finished task then updates the license.
     */
    private void updateStoredStates(DownloadManager.TaskState taskState) {
        DownloadAction action = taskState.action;
        OfflineContentConfig config;
        try {
            // The config is read from the action's data as JSON; it names the track state file and
            // is passed to the license task.
            config = JsonConverter.getInstance().fromJson(action.data == null ? null : new String(action.data),
                    OfflineContentConfig.class);
        } catch (JsonParseException e) {
            log.warn("Download action without offline content config", e);
            return;
        }
        // Actions whose data gives no config are skipped, so no state is stored for them.
        if (config == null) {
            return;
        }

        TrackStateStore store = new TrackStateStore(config.getDataFile());
        try {
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
            // cannot be removed from or added to below.
            List<TrackState> states = new ArrayList<>(Arrays.asList(store.load(DownloaderFactory.trackKeyDeserializers)));
            List<SerializableTrack> tracks = tracksOf(action);
            // Without this, a removal without keys would leave every stored entry as it was.
            if (tracks.isEmpty() && action.isRemoveAction) {
                for (TrackState state : states) {
                    tracks.add(state.getTrack());
                }
            }

            // Worked out once for the task, since every track of one action shares its state.
            boolean notDownloaded = DownloadHandler.stateFromTaskState(taskState.state, action.isRemoveAction)
                    == OfflineOptionEntryState.NOT_DOWNLOADED;
            for (SerializableTrack track : tracks) {
                TrackState stored = find(states, track);
                // The old entry is always dropped; when the mapped state is NOT_DOWNLOADED, no new
                // entry replaces it, so the track is left out of the file.
                if (stored != null) {
                    states.remove(stored);
                }
                if (!notDownloaded) {
                    // The entry keeps the raw task state and the remove flag, not the mapped entry
                    // state.
                    states.add(new TrackState(track, taskState.state, action.isRemoveAction));
                }
            }

            // The whole list is written back, replacing the file's earlier contents.
            store.save(states.toArray(new TrackState[states.size()]));
        } catch (IOException e) {
            log.error("Could not store track states in " + store.getFile(), e);
            // When saving fails, the license task does not run either.
            return;
        }

        if (taskState.state == 2) {
            // Runs synchronously on the store thread, after the new states have been saved.
            new OfflineLicenseTask(config, userAgent).run();
        }
    }

    @SuppressWarnings("unchecked")
    private static TrackState find(List<TrackState> states, SerializableTrack track) {
        for (TrackState state : states) {
            SerializableTrack stored = state.getTrack();
            // The class check comes first, so compareTo only compares keys of one type; the first
            // match is returned.
            if (stored.getClass() == track.getClass() && stored.compareTo(track) == 0) {
                return state;
            }
        }
        return null;
    }

    private static List<SerializableTrack> tracksOf(DownloadAction action) {
        List<SerializableTrack> tracks = new ArrayList<>();
        // Each streaming format's keys are turned into track keys by that format's helper; other
        // action types give an empty list.
        if (action instanceof com.google.android.exoplayer2.source.dash.offline.DashDownloadAction) {
            tracks.addAll(DashDownloadHelper.toOfflineStreamKeys(((com.google.android.exoplayer2.source.dash.offline.DashDownloadAction) action).keys));
        } else if (action instanceof com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction) {
            tracks.addAll(HlsDownloadHelper.toTrackKeys(((com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction) action).keys));
        } else if (action instanceof com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction) {
            tracks.addAll(SsDownloadHelper.toTrackKeys(((com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction) action).keys));
        } else if (action instanceof ProgressiveDownloadAction) {
            // A progressive download has no tracks to pick, so a single key stands for the whole
            // file.
            tracks.add(new ProgressiveTrackKey());
        }
        return tracks;
    }
}
