/*
 * A process-wide registry that keeps one download manager per absolute item directory. Each
 * manager is created on first request over the item's action file and the shared cache of its data
 * directory. Listeners added here are attached to every current manager and to each one created
 * later. Stop, start, the idle check, the task count and the task-state listing span all managers.
 * The user agent from the first getInstance call is used for every manager, and later values are
 * ignored.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.network.datasource.ProtocolRelativeDataSourceFactory;
import com.bitmovin.player.download.ActionFilePersister;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManagerRegistry {
    /**
     * Keyed by absolute item path, so different spellings of one path share a manager.
     */
    private Map<File, DownloadManager> downloadManagers;
    private String userAgent;
    /**
     * Remembered so managers created afterwards receive the same listeners.
     */
    private Set<DownloadManager.Listener> listeners;

    private static volatile DownloadManagerRegistry instance = null;

    public static DownloadManagerRegistry getInstance(String userAgent) {
        if (instance == null) {
            synchronized (DownloadManagerRegistry.class) {
                if (instance == null) {
                    instance = new DownloadManagerRegistry(userAgent);
                }
            }
        }

        return instance;
    }

    private DownloadManagerRegistry(String userAgent) {
        this.downloadManagers = new HashMap<>();
        this.userAgent = userAgent;
        this.listeners = new HashSet<>();
    }

    public void stopAll() {
        for (DownloadManager downloadManager : downloadManagers.values()) {
            downloadManager.stopDownloads();
        }
    }

    public void startAll() {
        for (DownloadManager downloadManager : downloadManagers.values()) {
            downloadManager.startDownloads();
        }
    }

    /**
     * Returns true when no manager exists yet.
     */
    public boolean isAllIdle() {
        for (DownloadManager downloadManager : downloadManagers.values()) {
            if (!downloadManager.isIdle()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sums across managers. For example, managers holding 2 and 3 tasks give 5.
     */
    public int getTaskCount() {
        int taskCount = 0;
        for (DownloadManager downloadManager : downloadManagers.values()) {
            taskCount += downloadManager.getTaskCount();
        }

        return taskCount;
    }

    /**
     * Lists states manager by manager in HashMap iteration order, which is not defined.
     */
    public DownloadManager.TaskState[] getAllTaskStates() {
        List<DownloadManager.TaskState> taskStates = new ArrayList<>();
        for (DownloadManager downloadManager : downloadManagers.values()) {
            taskStates.addAll(Arrays.asList(downloadManager.getAllTaskStates()));
        }

        return taskStates.toArray(new DownloadManager.TaskState[taskStates.size()]);
    }

    /**
     * Creates the manager lazily. A later config with the same item path gets the first config's
     * manager, even if its data directory or action file differ.
     */
    public DownloadManager getDownloadManager(OfflineContentConfig config) {
        File itemDirectory = getItemDirectory(config);

        if (!downloadManagers.containsKey(itemDirectory)) {
            createDownloadManager(config);
        }

        return downloadManagers.get(itemDirectory);
    }

    public void addListener(DownloadManager.Listener listener) {
        listeners.add(listener);
        addListenerToAll(listener);
    }

    public void removeListener(DownloadManager.Listener listener) {
        listeners.remove(listener);
        removeListenerFromAll(listener);
    }

    private void createDownloadManager(OfflineContentConfig config) {
        // The same SimpleCache instance DownloadHandler builds its cache read factory on.
        SimpleCache cache = CacheRegistry.getInstance().getCache(config.getDataDirectory());
        com.google.android.exoplayer2.offline.DownloaderConstructorHelper helper = new com.google.android.exoplayer2.offline.DownloaderConstructorHelper(cache,
                new ProtocolRelativeDataSourceFactory(userAgent, null));

        // Each manager is bound to the config's action file and decodes entries with the factory's
        // action deserializers.
        DownloadManager downloadManager = new ActionFilePersister(helper, config.getActionFile(), DownloaderFactory.actionDeserializers);

        downloadManagers.put(getItemDirectory(config), downloadManager);

        // Only registry-level listeners are copied. Listeners added directly on another manager
        // are not.
        for (DownloadManager.Listener listener : listeners) {
            downloadManager.addListener(listener);
        }
    }

    private void addListenerToAll(DownloadManager.Listener listener) {
        for (DownloadManager manager : downloadManagers.values()) {
            manager.addListener(listener);
        }
    }

    private void removeListenerFromAll(DownloadManager.Listener listener) {
        for (DownloadManager manager : downloadManagers.values()) {
            manager.removeListener(listener);
        }
    }

    private static File getItemDirectory(OfflineContentConfig config) {
        return new File(config.getItemPath()).getAbsoluteFile();
    }
}
