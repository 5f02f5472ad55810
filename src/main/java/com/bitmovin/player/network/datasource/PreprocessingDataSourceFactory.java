/*
 * Each data source this factory creates is a PreprocessingDataSource around a fresh upstream
 * source from the wrapped factory. All sources share this factory's request type and network
 * configuration. The default-request-property methods only forward to the wrapped factory. Those
 * defaults therefore live on the upstream sources and never enter the wrapper's header mirror or
 * the request seen by the preprocess callback.
 */
package com.bitmovin.player.network.datasource;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public class PreprocessingDataSourceFactory implements HttpDataSource.Factory {

    private final HttpRequestType requestType;
    private final HttpDataSource.Factory upstreamFactory;
    private final NetworkConfiguration networkConfiguration;

    public PreprocessingDataSourceFactory(HttpRequestType requestType, HttpDataSource.Factory upstreamFactory, NetworkConfiguration networkConfiguration) {
        this.requestType = requestType;
        this.upstreamFactory = upstreamFactory;
        this.networkConfiguration = networkConfiguration;
    }

    @Override
    public HttpDataSource createDataSource() {
        // A new upstream source is created on every call, so wrappers never share upstream
        // connections.
        return new PreprocessingDataSource(this.requestType, this.upstreamFactory.createDataSource(), this.networkConfiguration);
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return this.upstreamFactory.getDefaultRequestProperties();
    }

    @Override
    public void setDefaultRequestProperty(String name, String value) {
        this.upstreamFactory.setDefaultRequestProperty(name, value);
    }

    @Override
    public void clearDefaultRequestProperty(String name) {
        this.upstreamFactory.clearDefaultRequestProperty(name);
    }

    @Override
    public void clearAllDefaultRequestProperties() {
        this.upstreamFactory.clearAllDefaultRequestProperties();
    }
}
