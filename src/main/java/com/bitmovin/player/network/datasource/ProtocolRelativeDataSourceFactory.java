package com.bitmovin.player.network.datasource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.l.x;

public class ProtocolRelativeDataSourceFactory extends HttpDataSource.a_2 {
    private final String userAgent;
    private final x<? super DataSource> transferListener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.f defaultRequestProperties) {
        return newDataSource(defaultRequestProperties);
    }

    public ProtocolRelativeDataSourceFactory(String userAgent, x<? super DataSource> transferListener) {
        this(userAgent, transferListener, 8000, 8000, false);
    }

    public ProtocolRelativeDataSourceFactory(String userAgent, x<? super DataSource> transferListener,
                                             int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.transferListener = transferListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    protected ProtocolRelativeDataSource newDataSource(HttpDataSource.f defaultRequestProperties) {
        return new ProtocolRelativeDataSource(userAgent, null, transferListener, connectTimeoutMillis,
                readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }
}
