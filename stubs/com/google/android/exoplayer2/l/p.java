// Stand-in for ExoPlayer's FileDataSource (obfuscated l.p): reads local files.
package com.google.android.exoplayer2.l;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class p extends InputStreamDataSource {

    public p(x listener) {
        super(listener);
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        return new FileInputStream(uri.getPath());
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
