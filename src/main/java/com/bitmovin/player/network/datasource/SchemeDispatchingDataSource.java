package com.bitmovin.player.network.datasource;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.l.j;
import com.google.android.exoplayer2.l.p;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.l.x;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * A data source that delegates the data reading to a source chosen by the scheme of the URI:
 * local files, assets and content URIs get their own sources, everything else (including
 * protocol-relative URIs) is read by the default source.
 */
class SchemeDispatchingDataSource implements DataSource {

    private final DataSource defaultSource;
    private Context context;
    private x transferListener;
    private DataSource delegate;

    public SchemeDispatchingDataSource(Context context, x<? super DataSource> transferListener,
                                       DataSource defaultSource) {
        this.defaultSource = com.google.android.exoplayer2.m.a_2.a(defaultSource);
        this.context = context;
        this.transferListener = transferListener;
    }

    @Override
    public long open(j dataSpec) throws IOException {
        com.google.android.exoplayer2.m.a_2.b(delegate == null);

        String scheme = dataSpec.a.getScheme();
        if (dataSpec.a.toString().startsWith("//")) {
            delegate = defaultSource;
        } else if (Util.a(dataSpec.a)) {
            if (dataSpec.a.getPath().startsWith("/android_asset/")) {
                delegate = new com.google.android.exoplayer2.l.c(context, transferListener);
            } else {
                delegate = new p(transferListener);
            }
        } else if ("asset".equals(scheme)) {
            delegate = new com.google.android.exoplayer2.l.c(context, transferListener);
        } else if ("content".equals(scheme)) {
            delegate = new com.google.android.exoplayer2.l.e(context, transferListener);
        } else {
            delegate = defaultSource;
        }

        return delegate.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return delegate.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return delegate == null ? null : delegate.getUri();
    }

    @Override
    public void close() throws com.google.android.exoplayer2.l.a.b_2.a_2, com.google.android.exoplayer2.l.c.a_2,
            com.google.android.exoplayer2.l.e.a_2, p.a_2, HttpDataSource.c, IOException {
        if (delegate != null) {
            try {
                delegate.close();
            } finally {
                delegate = null;
            }
        }
    }
}
