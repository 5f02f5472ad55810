// Stand-in for ExoPlayer's FileDataSource: reads local files.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDataSource extends InputStreamDataSource {

    public FileDataSource(TransferListener listener) {
        super(listener);
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        return new FileInputStream(uri.getPath());
    }

    @Override
    IOException wrap(IOException e) {
        return e instanceof FileDataSourceException ? e : new FileDataSourceException(e);
    }

    public static final class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
