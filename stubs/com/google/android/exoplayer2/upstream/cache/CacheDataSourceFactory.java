// Stand-in for ExoPlayer's CacheDataSourceFactory: sources that read from the cache
// folder and fill it from the upstream factory (a null upstream gives cache-only sources).
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final SimpleCache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(SimpleCache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new CacheDataSource(cache, upstreamFactory == null ? null : upstreamFactory.createDataSource());
    }

    private static final class CacheDataSource implements DataSource {
        private final SimpleCache cache;
        private final DataSource upstream;
        private RandomAccessFile cachedFile;
        private long bytesRemaining;
        private boolean readingUpstream;
        private String key;
        private File temporary;
        private OutputStream sink;
        private Uri uri;

        CacheDataSource(SimpleCache cache, DataSource upstream) {
            this.cache = cache;
            this.upstream = upstream;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
            boolean whole = dataSpec.position == 0 && dataSpec.length == -1;
            File file = cache.getCachedFile(key);
            long position = dataSpec.position;
            if (file == null && !whole) {
                // A range is kept under its own key.
                key = key + "#" + dataSpec.position + "-" + dataSpec.length;
                file = cache.getCachedFile(key);
                position = 0;
            }
            if (file != null) {
                cachedFile = new RandomAccessFile(file, "r");
                cachedFile.seek(position);
                long available = cachedFile.length() - position;
                bytesRemaining = dataSpec.length != -1 ? Math.min(dataSpec.length, available) : available;
                return bytesRemaining;
            }
            if (upstream == null) {
                throw new FileNotFoundException("Not in the cache: " + key);
            }
            long length = upstream.open(dataSpec);
            readingUpstream = true;
            temporary = cache.startFile(key);
            sink = new FileOutputStream(temporary);
            return length;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (readingUpstream) {
                int read = upstream.read(buffer, offset, readLength);
                if (sink != null) {
                    try {
                        if (read == -1) {
                            sink.close();
                            sink = null;
                            cache.commitFile(key, temporary);
                            temporary = null;
                        } else {
                            sink.write(buffer, offset, read);
                        }
                    } catch (IOException e) {
                        throw new CacheDataSink.CacheDataSinkException(e);
                    }
                }
                return read;
            }
            if (bytesRemaining == 0) {
                return -1;
            }
            int read = cachedFile.read(buffer, offset, (int) Math.min(readLength, bytesRemaining));
            if (read > 0) {
                bytesRemaining -= read;
            }
            return read;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            uri = null;
            try {
                if (cachedFile != null) {
                    cachedFile.close();
                }
                if (readingUpstream) {
                    upstream.close();
                }
            } finally {
                cachedFile = null;
                readingUpstream = false;
                if (sink != null) {
                    sink.close();
                    sink = null;
                }
                if (temporary != null) {
                    // Closing before the upstream end discards everything written so far, while
                    // ExoPlayer's CacheDataSink commits the partial data it wrote.
                    temporary.delete();
                    temporary = null;
                }
            }
        }
    }
}
