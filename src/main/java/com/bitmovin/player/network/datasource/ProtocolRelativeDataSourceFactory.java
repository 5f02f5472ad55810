/*
 * Builds ProtocolRelativeDataSource instances through the HttpDataSource.BaseFactory hook. The
 * base factory's default request properties are passed to the hook, which then passes them with
 * the stored user agent, listener, timeouts and redirect flag to newDataSource. That makes
 * newDataSource the single place where instances are constructed.
 */
package com.bitmovin.player.network.datasource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ProtocolRelativeDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final TransferListener<? super DataSource> transferListener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // Overriding newDataSource in a subclass therefore changes what this factory produces.
        return newDataSource(defaultRequestProperties);
    }

    public ProtocolRelativeDataSourceFactory(String userAgent, TransferListener<? super DataSource> transferListener) {
        // The short constructor uses 8000 ms for both the connect and read timeouts and turns
        // cross-protocol redirects off.
        this(userAgent, transferListener, 8000, 8000, false);
    }

    public ProtocolRelativeDataSourceFactory(String userAgent, TransferListener<? super DataSource> transferListener,
                                             int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.transferListener = transferListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    protected ProtocolRelativeDataSource newDataSource(HttpDataSource.RequestProperties defaultRequestProperties) {
        // The content-type predicate is passed as null, so responses are not inspected by content
        // type.
        return new ProtocolRelativeDataSource(userAgent, null, transferListener, connectTimeoutMillis,
                readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }
}
