// Stand-in for ExoPlayer's ContentDataSource: reads content:// URIs through the ContentResolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ContentDataSource extends InputStreamDataSource {
    private final Context context;

    public ContentDataSource(Context context, TransferListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        // This stub opens a plain stream, unlike ExoPlayer, which opens an asset file descriptor
        // to learn the length and to seek.
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException("Could not open " + uri);
        }
        return stream;
    }

    @Override
    IOException wrap(IOException e) {
        return e instanceof ContentDataSourceException ? e : new ContentDataSourceException(e);
    }

    public static final class ContentDataSourceException extends IOException {
        public ContentDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
