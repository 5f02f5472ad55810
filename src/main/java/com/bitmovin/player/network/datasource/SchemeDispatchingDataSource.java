/*
 * Chooses, on each open, which source reads the URI. Protocol-relative URIs and unmatched schemes
 * go to the single default source. Local files, assets and content URIs get a fresh
 * AssetDataSource, FileDataSource or ContentDataSource. The chosen delegate is kept until close,
 * and read and getUri go to it. Calls must alternate: open, any reads, then close, before the next
 * open.
 */
package com.bitmovin.player.network.datasource;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * A data source that delegates the data reading to a source chosen by the scheme of the URI:
 * local files, assets and content URIs get their own sources, everything else (including
 * protocol-relative URIs) is read by the default source.
 */
class SchemeDispatchingDataSource implements DataSource {

    /**
     * A single shared instance, reused on every open that is not local, asset or content. The
     * constructor rejects null.
     */
    private final DataSource defaultSource;
    private Context context;
    private TransferListener transferListener;
    /**
     * Non-null only between open and close. That is what lets open assert that no other open is in
     * progress.
     */
    private DataSource delegate;

    public SchemeDispatchingDataSource(Context context, TransferListener<? super DataSource> transferListener,
                                       DataSource defaultSource) {
        this.defaultSource = com.google.android.exoplayer2.util.Assertions.checkNotNull(defaultSource);
        this.context = context;
        this.transferListener = transferListener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Opening twice without a close in between fails this check.
        com.google.android.exoplayer2.util.Assertions.checkState(delegate == null);

        String scheme = dataSpec.uri.getScheme();
        // Checked first because a URI such as //host/video.mpd has no scheme. ExoPlayer's
        // Util.isLocalFileUri counts a missing scheme as a local file, so it would otherwise be
        // read from disk.
        if (dataSpec.uri.toString().startsWith("//")) {
            delegate = defaultSource;
        } else if (Util.isLocalFileUri(dataSpec.uri)) {
            if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
                delegate = new com.google.android.exoplayer2.upstream.AssetDataSource(context, transferListener);
            } else {
                delegate = new FileDataSource(transferListener);
            }
        } else if ("asset".equals(scheme)) {
            delegate = new com.google.android.exoplayer2.upstream.AssetDataSource(context, transferListener);
        } else if ("content".equals(scheme)) {
            delegate = new com.google.android.exoplayer2.upstream.ContentDataSource(context, transferListener);
        } else {
            delegate = defaultSource;
        }

        return delegate.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Valid only after a successful open, since the delegate is set there.
        return delegate.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        // Returns null while nothing is open.
        return delegate == null ? null : delegate.getUri();
    }

    @Override
    public void close() throws com.google.android.exoplayer2.upstream.cache.CacheDataSink.CacheDataSinkException, com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException,
            com.google.android.exoplayer2.upstream.ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, IOException {
        if (delegate != null) {
            try {
                delegate.close();
            } finally {
                delegate = null;
            }
        }
    }
}
