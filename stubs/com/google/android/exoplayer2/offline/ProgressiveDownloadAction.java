// Stand-in for ExoPlayer's ProgressiveDownloadAction: downloads or removes one progressive media file.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProgressiveDownloadAction extends DownloadAction {
    private static final String TYPE = "progressive";

    public static final Deserializer DESERIALIZER = new Deserializer(TYPE, 0) {
        @Override
        public DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            boolean isRemoveAction = input.readBoolean();
            return new ProgressiveDownloadAction(uri, isRemoveAction, readData(input));
        }
    };

    /**
     * Unlike ExoPlayer's action, this stub takes no custom cache key, so its stream holds none and
     * the downloader keys the cache by the URI string alone.
     */
    public ProgressiveDownloadAction(Uri uri, boolean isRemoveAction, byte[] data) {
        super(TYPE, 0, uri, isRemoveAction, data);
    }

    @Override
    protected void writeToStream(DataOutputStream output) throws IOException {
        writeHeader(output, this);
    }

    @Override
    protected Downloader createDownloader(final DownloaderConstructorHelper helper) {
        return new Downloader() {
            private volatile float percentage = -1;

            @Override
            public void download() throws InterruptedException, IOException {
                DataSource source = helper.buildCacheDataSource(false);
                long length = source.open(new DataSpec(uri, null, 0, 0, -1, null, 0));
                try {
                    byte[] buffer = new byte[64 * 1024];
                    long read = 0;
                    int n;
                    while ((n = source.read(buffer, 0, buffer.length)) != -1) {
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        read += n;
                        if (length > 0) {
                            percentage = Math.min(100f, 100f * read / length);
                        }
                    }
                    percentage = 100f;
                } finally {
                    source.close();
                }
            }

            @Override
            public void remove() {
                helper.getCache().removeResource(uri.toString());
            }

            @Override
            public float getDownloadPercentage() {
                return percentage;
            }
        };
    }
}
