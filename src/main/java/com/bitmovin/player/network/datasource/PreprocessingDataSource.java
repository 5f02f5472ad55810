/*
 * Wraps an upstream HttpDataSource so a configured preprocess callback can rewrite each request
 * before it is opened. On open, the URI, post body and locally mirrored headers are packed into an
 * HttpRequest. That request goes to the callback together with this source's request type. The
 * call then waits on the returned Future and rebuilds the DataSpec and headers from the result.
 * Every header change is recorded in the local mirror and also forwarded upstream, so the mirror
 * and the upstream agree. Reading, closing, response headers and URI are plain pass-throughs.
 */
package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequest;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PreprocessingDataSource implements HttpDataSource {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(PreprocessingDataSource.class);
    private final HttpRequestType requestType;
    private final HttpDataSource upstream;
    private final NetworkConfiguration networkConfiguration;
    /**
     * Local mirror of headers set through this wrapper. It starts empty, so the callback sees only
     * headers set here and not the upstream factory's defaults.
     */
    private final HttpDataSource.RequestProperties requestProperties;

    public PreprocessingDataSource(HttpRequestType requestType, HttpDataSource upstream, NetworkConfiguration networkConfiguration) {
        this.requestType = requestType;
        this.upstream = upstream;
        this.networkConfiguration = networkConfiguration;
        this.requestProperties = new HttpDataSource.RequestProperties();
    }

    /**
     * Builds the request handed to the callback from the DataSpec's URI and post body and a
     * snapshot of the mirrored headers.
     */
    private HttpRequest createHttpRequest(DataSpec dataSpec) {
        HttpRequest httpRequest = new HttpRequest(dataSpec.uri.toString());
        httpRequest.setBody(dataSpec.postBody);
        httpRequest.setHeaders(this.requestProperties.getSnapshot());

        return httpRequest;
    }

    /**
     * Takes only the URL, body and headers from the callback's result. Stream position, length,
     * key and flags are copied from the original DataSpec, so range requests survive rewriting.
     */
    private DataSpec applyPreprocessedRequest(DataSpec dataSpec, HttpRequest httpRequest) {
        Uri url = Uri.parse(httpRequest.getUrl());
        DataSpec newDataSpec = new DataSpec(url, httpRequest.getBody(), dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);

        // Clears every header before applying the returned ones, so a header the callback dropped
        // is removed both here and upstream. A null header map leaves the request with no headers
        // at all.
        this.clearAllRequestProperties();

        if (httpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> entry : httpRequest.getHeaders().entrySet()) {
                this.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        return newDataSpec;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        Future<HttpRequest> futureHttpRequest = null;

        // Without a configuration or callback, the DataSpec goes upstream unchanged.
        if (this.networkConfiguration != null
                && this.networkConfiguration.getPreprocessHttpRequestCallback() != null) {
            HttpRequest srcHttpRequest = this.createHttpRequest(dataSpec);
            futureHttpRequest = this.networkConfiguration.getPreprocessHttpRequestCallback().preprocessHttpRequest(this.requestType, srcHttpRequest);
        }

        // A callback that returns a null Future also leaves the request unchanged.
        if (futureHttpRequest != null) {
            try {
                // get() blocks the opening thread with no timeout until the callback completes.
                HttpRequest destHttpRequest = futureHttpRequest.get();
                dataSpec = this.applyPreprocessedRequest(dataSpec, destHttpRequest);
            } catch (InterruptedException | ExecutionException e) {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                logger.error("Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + dataSpec.uri);
            }
        }

        return this.upstream.open(dataSpec);
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        this.upstream.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        return this.upstream.read(buffer, offset, readLength);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        // Null names or values are rejected by checkNotNull before either copy is changed.
        com.google.android.exoplayer2.util.Assertions.checkNotNull(name);
        com.google.android.exoplayer2.util.Assertions.checkNotNull(value);

        synchronized (this.requestProperties) {
            this.requestProperties.set(name, value);
        }

        // Forwarded upstream so the header is sent even when no preprocessing happens.
        this.upstream.setRequestProperty(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        com.google.android.exoplayer2.util.Assertions.checkNotNull(name);

        synchronized (this.requestProperties) {
            this.requestProperties.remove(name);
        }

        this.upstream.clearRequestProperty(name);
    }

    @Override
    public void clearAllRequestProperties() {
        synchronized (this.requestProperties) {
            this.requestProperties.clear();
        }

        this.upstream.clearAllRequestProperties();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }
}
