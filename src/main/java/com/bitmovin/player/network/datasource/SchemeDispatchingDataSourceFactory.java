/*
 * Creates a SchemeDispatchingDataSource for every createDataSource call. Each one gets the
 * application context, the shared transfer listener and a fresh default source from the upstream
 * factory. When only a user agent is given, the upstream is a ProtocolRelativeDataSourceFactory
 * using its 8000 ms timeouts.
 */
package com.bitmovin.player.network.datasource;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class SchemeDispatchingDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final TransferListener<? super DataSource> transferListener;
    private final DataSource.Factory upstreamFactory;

    @Override
    public DataSource createDataSource() {
        return newDispatchingSource();
    }

    public SchemeDispatchingDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> transferListener) {
        this(context, transferListener, new ProtocolRelativeDataSourceFactory(userAgent, transferListener));
    }

    public SchemeDispatchingDataSourceFactory(Context context, TransferListener<? super DataSource> transferListener,
                                              DataSource.Factory upstreamFactory) {
        // Stores the application context rather than the given one. The given context must be
        // non-null.
        this.context = context.getApplicationContext();
        this.transferListener = transferListener;
        this.upstreamFactory = upstreamFactory;
    }

    public SchemeDispatchingDataSource newDispatchingSource() {
        // Asset, file and content sources are still created per open inside the dispatching
        // source; only the default source comes from here.
        return new SchemeDispatchingDataSource(context, transferListener, upstreamFactory.createDataSource());
    }
}
