package com.bitmovin.player.network.datasource;

import com.google.android.exoplayer2.l.g;
import com.google.android.exoplayer2.l.r;
import com.google.android.exoplayer2.l.x;

public class ProtocolRelativeDataSourceFactory extends r.a_2 {
    private final String userAgent;
    private final x<? super g> transferListener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    @Override
    protected r createDataSourceInternal(r.f defaultRequestProperties) {
        return newDataSource(defaultRequestProperties);
    }

    public ProtocolRelativeDataSourceFactory(String userAgent, x<? super g> transferListener) {
        this(userAgent, transferListener, 8000, 8000, false);
    }

    public ProtocolRelativeDataSourceFactory(String userAgent, x<? super g> transferListener,
                                             int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.transferListener = transferListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    protected ProtocolRelativeDataSource newDataSource(r.f defaultRequestProperties) {
        return new ProtocolRelativeDataSource(userAgent, null, transferListener, connectTimeoutMillis,
                readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }
}
