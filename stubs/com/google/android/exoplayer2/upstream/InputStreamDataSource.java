// Part of the ExoPlayer stand-in: common reading for the local data sources (asset, content, file).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

abstract class InputStreamDataSource implements DataSource {
    private final TransferListener listener;
    private InputStream stream;
    private Uri uri;
    private long bytesRemaining;

    InputStreamDataSource(TransferListener listener) {
        this.listener = listener;
    }

    /** Opens the stream of the whole resource. */
    abstract InputStream openStream(Uri uri) throws IOException;

    /** Wraps a failure in the source's own exception type. */
    abstract IOException wrap(IOException e);

    @SuppressWarnings("unchecked")
    @Override
    public long open(DataSpec dataSpec) throws IOException {
        try {
            uri = dataSpec.uri;
            stream = openStream(uri);
            long skipped = 0;
            while (skipped < dataSpec.position) {
                long n = stream.skip(dataSpec.position - skipped);
                if (n <= 0) {
                    throw new java.io.EOFException();
                }
                skipped += n;
            }
            // An unbounded spec gives -1 here, whereas ExoPlayer's FileDataSource returns the
            // number of bytes left in the file after the position.
            bytesRemaining = dataSpec.length != -1 ? dataSpec.length : -1;
            if (listener != null) {
                listener.onTransferStart(this, dataSpec);
            }
            return bytesRemaining;
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        int toRead = bytesRemaining == -1 ? readLength : (int) Math.min(bytesRemaining, readLength);
        int read;
        try {
            read = stream.read(buffer, offset, toRead);
        } catch (IOException e) {
            throw wrap(e);
        }
        if (read == -1) {
            return -1;
        }
        if (bytesRemaining != -1) {
            bytesRemaining -= read;
        }
        if (listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void close() throws IOException {
        uri = null;
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            throw wrap(e);
        } finally {
            stream = null;
            if (listener != null) {
                listener.onTransferEnd(this);
            }
        }
    }
}
