/*
 * Drives the offline download of one source item. It prepares a DownloadHelper on a background
 * thread, restores saved per-track states, and turns task-state changes from a download manager
 * into progress, pause, resume, completion, option-change and error callbacks on the listener. The
 * constructor wires everything and posts the prepare. When prepare succeeds, stored states are
 * restored through the subclass, and every existing task state is replayed through the same URI
 * filter as live updates. The manager is shared per item directory, so task states for other URIs
 * are ignored. Subclasses supply the URI, the helper and the per-track bookkeeping.
 */
package com.bitmovin.player.offline.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.network.datasource.SchemeDispatchingDataSourceFactory;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryFactory;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.TextOfflineOptionEntry;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.offline.track.TrackState;
import com.bitmovin.player.offline.track.TrackStateStore;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class DownloadHandler implements OfflineHandler {
    private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(DownloadHandler.class);

    /**
     * Both flags are set only by prepareCallback. Both stay false until prepare finishes, and
     * exactly one is true after either callback.
     */
    private boolean prepared = false;
    private boolean prepareFailed = false;
    protected final DownloadHelper downloader;
    protected final OfflineContentConfig config;
    private TrackStateStore trackStateStore;
    private HandlerThread ioThread;
    private Handler handler;
    private DownloadManager downloadManager;
    private com.google.android.exoplayer2.upstream.DataSource.Factory upstreamFactory;
    private com.google.android.exoplayer2.upstream.DataSource.Factory cacheDataSourceFactory;
    private ProgressPoller progressPoller;
    private DownloadListener listener;
    /**
     * Records whether onPaused was the last of the pair reported, so onPaused and onResumed reach
     * the listener only on a change.
     */
    private boolean paused = false;

    /**
     * Only task states whose action URI equals this one pass taskListener.
     */
    private Uri uri;


    /**
     * Forwards every poll result. At exactly 100 it resets the poller, which stops polling and
     * clears task ids and the completed count, then reports completion, so a later download counts
     * from zero.
     */
    private ProgressPoller.ProgressListener progressListener = new ProgressPoller.ProgressListener() {
        @Override
        public void onProgress(float progress) {
            DownloadHandler.this.onProgress(progress);

            if (Float.compare(progress, 100F) == 0) {
                progressPoller.reset();
                onDownloadCompleted();
            }
        }
    };

    private DownloadManager.Listener taskListener = new DownloadManager.Listener() {
        @Override
        public void onInitialized(DownloadManager downloadManager) {}

        @Override
        public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
            // The manager is shared, so tasks of other items reach this listener too.
            if (!taskState.action.uri.equals(uri)) {
                return;
            }

            onDownloadStateChanged(taskState);
        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
        }
    };

    private DownloadHelper.Callback prepareCallback = new DownloadHelper.Callback() {
        @Override
        public void onPrepared(DownloadHelper helper) {
            // Stored states are restored before the replay, so current task states from the
            // manager overwrite older stored values for the same keys.
            restoreTrackStates();
            notifyAllTaskStates();

            // Set last, so getOfflineOptions keeps throwing until states are restored and
            // replayed.
            prepared = true;
            prepareFailed = false;
        }

        @Override
        public void onPrepareError(DownloadHelper helper, IOException e) {
            prepared = false;
            prepareFailed = true;

            // A failed prepare leaves isPrepareFailed true, and the listener gets error 1020.
            onError(1020);
        }
    };

    public DownloadHandler(OfflineContentConfig config, String userAgent,
                           Context context) {
        org.apache.commons.lang3.Validate.notNull(config);
        org.apache.commons.lang3.Validate.notNull(context);
        org.apache.commons.lang3.Validate.notNull(userAgent);

        this.config = config;

        // The registry keeps the user agent from its first call, and this config's item directory
        // selects the manager.
        this.downloadManager = DownloadManagerRegistry.getInstance(userAgent).getDownloadManager(config);
        downloadManager.addListener(taskListener);

        // Polls every 1000 ms through a main-looper handler.
        this.progressPoller = new ProgressPoller(this.downloadManager, 1000);
        this.progressPoller.setListener(progressListener);

        this.ioThread = new HandlerThread("trackStateIOHandler");
        this.upstreamFactory = new SchemeDispatchingDataSourceFactory(context, userAgent, null);

        // This is the same cache instance the registry's download manager for this data directory
        // writes into.
        SimpleCache cache = CacheRegistry.getInstance().getCache(config.getDataDirectory());

        this.cacheDataSourceFactory = new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(cache, this.upstreamFactory);

        // createUri and createDownloader are abstract and run inside this constructor, before
        // subclass fields are initialized. The uri, downloader, store and state map must exist
        // before the IO thread runs the posted prepare.
        this.uri = createUri(config.getSourceItem());
        this.downloader = createDownloader(this.cacheDataSourceFactory);

        this.trackStateStore = new TrackStateStore(config.getDataFile());

        // Runs inside the superclass constructor. A subclass must not also give that field a
        // declaration initializer, because the initializer would run afterwards and replace it.
        initStateMap();

        ioThread.start();
        handler = new Handler(ioThread.getLooper());
        // The constructor returns before prepare finishes, so options are available only once
        // isPrepared turns true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloader.prepare(prepareCallback);
            }
        });
    }

    @Override
    public void release() {
        // Detaches from the shared manager first, so no further live task states arrive. The
        // poller is then stopped, detached and dropped.
        downloadManager.removeListener(this.taskListener);
        progressPoller.setListener(null);
        progressPoller.reset();
        progressPoller.release();
        progressPoller = null;

        // Discards the prepare if it has not started yet. A prepare already running is not
        // interrupted by this or by quit.
        handler.removeCallbacksAndMessages(null);

        ioThread.quit();
    }

    /**
     * On a load failure it reports error 4001 with the file path and restores nothing, and prepare
     * still completes.
     */
    private void restoreTrackStates() {
        TrackState[] trackStates;
        try {
            trackStates = trackStateStore.load(DownloaderFactory.trackKeyDeserializers);
        } catch(IOException e) {
            onError(4001, trackStateStore.getFile().getAbsolutePath());
            return;
        }

        restoreStates(trackStates);
    }

    /**
     * Keeps the poller's task set in step with the manager. A task entering state 1 joins the set
     * and, if a pause was reported, produces onResumed. State 0 takes it out. Other states leave
     * the set as is, and the poller drops tasks reaching state 2 by itself. Polling runs while any
     * id is tracked. For example, with two tracked tasks, if one moves to state 0, one remains and
     * polling goes on.
     */
    protected void onDownloadStateChanged(DownloadManager.TaskState taskState) {
        // release drops the poller while a prepare on the IO thread may still replay task states.
        ProgressPoller progressPoller = this.progressPoller;
        if (progressPoller == null) {
            return;
        }

        if (taskState.state == 1) {
            progressPoller.addTask(taskState.taskId);
            if (paused) {
                onResumed();
            }
        } else if (taskState.state == 0) {
            progressPoller.removeTask(taskState.taskId);
        }

        if (progressPoller.hasTasks()) {
            progressPoller.start();
        } else {
            progressPoller.stop();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPrepareFailed() {
        return prepareFailed;
    }

    @Override
    public com.google.android.exoplayer2.offline.DownloadAction createRemoveAction() {
        // The whole config is serialized to JSON and stored as the action's data, using the
        // platform default charset.
        return downloader.getRemoveAction(JsonConverter.getInstance().toJson(this.config).getBytes());
    }

    @Override
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void pauseDownloads() {
        // Stops every task of this item's manager and reports paused at once. Resumed is reported
        // only when a task next enters state 1.
        downloadManager.stopDownloads();
        onPaused();
    }

    @Override
    public void resumeDownloads() {
        // No listener call here. onResumed comes from onDownloadStateChanged once a task reenters
        // state 1.
        downloadManager.startDownloads();
    }

    public Uri getUri() {
        return uri;
    }

    protected void onProgress(float progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    protected void onDownloadCompleted() {
        if (listener != null) {
            listener.onDownloadCompleted();
        }
    }

    protected void onPaused() {
        if (paused) {
            return;
        }

        paused = true;

        if (listener != null) {
            listener.onPaused();
        }
    }

    protected void onResumed() {
        if (!paused) {
            return;
        }

        paused = false;

        if (listener != null) {
            listener.onResumed();
        }
    }

    protected void onOptionsChanged() {
        if (listener != null) {
            listener.onFetchOptions();
        }
    }

    /**
     * Messages are passed on as given. The restore path adds the data file path.
     */
    protected void onError(int code, String... messages) {
        if (listener != null) {
            listener.onError(code, messages);
        }
    }

    /**
     * Replays through taskListener, so the URI filter and subclass overrides apply exactly as for
     * live changes.
     */
    private void notifyAllTaskStates() {
        for(DownloadManager.TaskState taskState : downloadManager.getAllTaskStates()) {
            this.taskListener.onTaskStateChanged(downloadManager, taskState);
        }
    }

    /**
     * Builds a single placeholder video entry with a random id, -1 for unset numbers, null strings
     * and track key (0, 0, 0), plus empty audio and text lists.
     */
    protected static OfflineContentOptions createEmptyOptions(OfflineOptionEntryState state) {
        List<VideoOfflineOptionEntry> videoOptions = new ArrayList<>();
        videoOptions.add(OfflineOptionEntryFactory.createVideoEntry(UUID.randomUUID().toString(),
                -1, null, null, null, -1, -1,
                -1.0F, new TrackKey(0, 0, 0), state));

        return OfflineOptionEntryFactory.createContentOptions(videoOptions,
                Collections.<AudioOfflineOptionEntry>emptyList(), Collections.<TextOfflineOptionEntry>emptyList());
    }
    /**
     * Expects at least one video entry, as createEmptyOptions provides. An empty list throws
     * IndexOutOfBoundsException.
     */
    protected static OfflineOptionEntryAction getFirstVideoAction(OfflineContentOptions options) {
        return options.getVideoOptions().get(0).getAction();
    }

    /**
     * Maps a manager task state to an option state, using the action kind. State 2 gives
     * NOT_DOWNLOADED for a remove action and DOWNLOADED otherwise. State 1 gives DELETING or
     * DOWNLOADING. State 0 gives SUSPENDED. States 3 and 4, and any other value, give
     * NOT_DOWNLOADED.
     */
    public static OfflineOptionEntryState stateFromTaskState(int state, boolean isRemoveAction) {
        switch(state){
            case 2:
                return isRemoveAction ? OfflineOptionEntryState.NOT_DOWNLOADED : OfflineOptionEntryState.DOWNLOADED;
            case 4:
                return OfflineOptionEntryState.NOT_DOWNLOADED;
            case 3:
                return OfflineOptionEntryState.NOT_DOWNLOADED;
            case 1:
                return isRemoveAction ? OfflineOptionEntryState.DELETING : OfflineOptionEntryState.DOWNLOADING;
            case 0:
                return OfflineOptionEntryState.SUSPENDED;
            default:
                return OfflineOptionEntryState.NOT_DOWNLOADED;
        }
    }

    /**
     * These hooks run inside the superclass constructor. They may use config, which is assigned
     * first, but not subclass fields, which are still unset.
     */
    protected abstract Uri createUri(SourceItem sourceItem);
    protected abstract DownloadHelper createDownloader(com.google.android.exoplayer2.upstream.DataSource.Factory cacheDataSourceFactory);

    protected abstract void initStateMap();

    /**
     * Receives the states loaded from the data file before live task states are replayed over
     * them.
     */
    protected abstract void restoreStates(TrackState[] states);
}
