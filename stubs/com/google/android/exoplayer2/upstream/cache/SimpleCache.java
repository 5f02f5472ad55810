// Stand-in for ExoPlayer's SimpleCache: one file per cached resource in a folder.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public final class SimpleCache {
    private static final Set<File> lockedFolders = new HashSet<>();

    private final File directory;

    public SimpleCache(File directory, NoOpCacheEvictor evictor) {
        synchronized (SimpleCache.class) {
            if (!lockedFolders.add(directory.getAbsoluteFile())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + directory);
            }
        }
        this.directory = directory;
        directory.mkdirs();
    }

    /** Whether a cache instance of this process already holds {@code directory}. */
    public static synchronized boolean isCacheFolderLocked(File directory) {
        return lockedFolders.contains(directory.getAbsoluteFile());
    }

    /** The complete cached copy of the resource {@code key}, or null. */
    public synchronized File getCachedFile(String key) {
        File file = fileFor(key, ".exo");
        return file.isFile() ? file : null;
    }

    /** A new temporary file for writing the resource {@code key}; {@link #commitFile} publishes it. */
    public synchronized File startFile(String key) throws IOException {
        directory.mkdirs();
        return File.createTempFile(name(key), ".tmp", directory);
    }

    public synchronized void commitFile(String key, File temporary) throws IOException {
        File file = fileFor(key, ".exo");
        if (!temporary.renameTo(file) && !file.isFile()) {
            throw new IOException("Could not commit " + file);
        }
    }

    /** Removes the cached copy of {@code key}. */
    public synchronized void removeResource(String key) {
        fileFor(key, ".exo").delete();
    }

    private File fileFor(String key, String suffix) {
        return new File(directory, name(key) + suffix);
    }

    private static String name(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
