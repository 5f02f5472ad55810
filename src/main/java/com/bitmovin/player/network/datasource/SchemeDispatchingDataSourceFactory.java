package com.bitmovin.player.network.datasource;

import android.content.Context;

import com.google.android.exoplayer2.l.g;
import com.google.android.exoplayer2.l.x;

public class SchemeDispatchingDataSourceFactory implements g.a_2 {

    private final Context context;
    private final x<? super g> transferListener;
    private final g.a_2 upstreamFactory;

    @Override
    public g createDataSource() {
        return newDispatchingSource();
    }

    public SchemeDispatchingDataSourceFactory(Context context, String userAgent, x<? super g> transferListener) {
        this(context, transferListener, new ProtocolRelativeDataSourceFactory(userAgent, transferListener));
    }

    public SchemeDispatchingDataSourceFactory(Context context, x<? super g> transferListener,
                                              g.a_2 upstreamFactory) {
        this.context = context.getApplicationContext();
        this.transferListener = transferListener;
        this.upstreamFactory = upstreamFactory;
    }

    public SchemeDispatchingDataSource newDispatchingSource() {
        return new SchemeDispatchingDataSource(context, transferListener, upstreamFactory.createDataSource());
    }
}
