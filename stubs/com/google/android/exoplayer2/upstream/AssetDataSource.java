// Stand-in for ExoPlayer's AssetDataSource: reads asset:// and file:///android_asset/ URIs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class AssetDataSource extends InputStreamDataSource {
    private final Context context;

    public AssetDataSource(Context context, TransferListener listener) {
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
        return e instanceof AssetDataSourceException ? e : new AssetDataSourceException(e);
    }

    public static final class AssetDataSourceException extends IOException {
        public AssetDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
