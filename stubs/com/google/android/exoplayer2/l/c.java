// Stand-in for ExoPlayer's AssetDataSource (obfuscated l.c): reads asset:// and file:///android_asset/ URIs.
package com.google.android.exoplayer2.l;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class c extends InputStreamDataSource {
    private final Context context;

    public c(Context context, x listener) {
        super(listener);
        this.context = context;
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        String path = uri.getPath();
        if (path.startsWith("/android_asset/")) {
            path = path.substring(15);
        } else if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return context.getAssets().open(path);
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
