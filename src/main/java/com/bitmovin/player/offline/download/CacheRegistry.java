/*
 * Keeps one SimpleCache per absolute directory in a process-wide singleton, so handlers and
 * download managers that use the same data directory share one cache instance.
 */
package com.bitmovin.player.offline.download;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheRegistry {
    private static CacheRegistry instance = null;

    private Map<File, SimpleCache> cacheByFile = new HashMap<>();

    public static CacheRegistry getInstance() {
        if(instance == null) {
            synchronized (CacheRegistry.class) {
                if(instance == null) {
                    instance = new CacheRegistry();
                }
            }
        }

        return instance;
    }

    private CacheRegistry() {

    }

    /**
     * A new cache is built only while no cache holds the folder's lock. Otherwise the one stored
     * under the absolute path is returned, so relative and absolute forms of a directory resolve
     * to the same entry.
     */
    public SimpleCache getCache(File directory) {
        if (!SimpleCache.isCacheFolderLocked(directory)) {
            SimpleCache cache = new SimpleCache(directory, new NoOpCacheEvictor());
            cacheByFile.put(directory.getAbsoluteFile(), cache);
        }

        return cacheByFile.get(directory.getAbsoluteFile());
    }
}
