// Stand-in for ExoPlayer's ContentDataSource (obfuscated l.e): reads content:// URIs through the ContentResolver.
package com.google.android.exoplayer2.l;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class e extends InputStreamDataSource {
    private final Context context;

    public e(Context context, x listener) {
        super(listener);
        this.context = context;
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException("Could not open " + uri);
        }
        return stream;
    }

    @Override
    IOException wrap(IOException e) {
        return e instanceof a_2 ? e : new a_2(e);
    }

    public static final class a_2 extends IOException {
        public a_2(IOException cause) {
            super(cause);
        }
    }
}
