package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequest;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.l.j;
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
    private final HttpDataSource.f requestProperties;

    public PreprocessingDataSource(HttpRequestType requestType, HttpDataSource upstream, NetworkConfiguration networkConfiguration) {
        this.requestType = requestType;
        this.upstream = upstream;
        this.networkConfiguration = networkConfiguration;
        this.requestProperties = new HttpDataSource.f();
    }

    private HttpRequest createHttpRequest(j dataSpec) {
        HttpRequest httpRequest = new HttpRequest(dataSpec.a.toString());
        httpRequest.setBody(dataSpec.b);
        httpRequest.setHeaders(this.requestProperties.b());

        return httpRequest;
    }

    private j applyPreprocessedRequest(j dataSpec, HttpRequest httpRequest) {
        Uri url = Uri.parse(httpRequest.getUrl());
        j newDataSpec = new j(url, httpRequest.getBody(), dataSpec.c, dataSpec.d, dataSpec.e, dataSpec.f, dataSpec.g);

        this.clearAllRequestProperties();

        if (httpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> entry : httpRequest.getHeaders().entrySet()) {
                this.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        return newDataSpec;
    }

    @Override
    public long open(j dataSpec) throws HttpDataSource.c {
        Future<HttpRequest> futureHttpRequest = null;

        if (this.networkConfiguration != null
                && this.networkConfiguration.getPreprocessHttpRequestCallback() != null) {
            HttpRequest srcHttpRequest = this.createHttpRequest(dataSpec);
            futureHttpRequest = this.networkConfiguration.getPreprocessHttpRequestCallback().preprocessHttpRequest(this.requestType, srcHttpRequest);
        }

        if (futureHttpRequest != null) {
            try {
                HttpRequest destHttpRequest = futureHttpRequest.get();
                dataSpec = this.applyPreprocessedRequest(dataSpec, destHttpRequest);
            } catch (InterruptedException | ExecutionException e) {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                logger.error("Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + dataSpec.a);
            }
        }

        return this.upstream.open(dataSpec);
    }

    @Override
    public void close() throws HttpDataSource.c {
        this.upstream.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.c {
        return this.upstream.read(buffer, offset, readLength);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        com.google.android.exoplayer2.m.a_2.a(name);
        com.google.android.exoplayer2.m.a_2.a(value);

        synchronized (this.requestProperties) {
            this.requestProperties.a(name, value);
        }

        this.upstream.setRequestProperty(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        com.google.android.exoplayer2.m.a_2.a(name);

        synchronized (this.requestProperties) {
            this.requestProperties.a(name);
        }

        this.upstream.clearRequestProperty(name);
    }

    @Override
    public void clearAllRequestProperties() {
        synchronized (this.requestProperties) {
            this.requestProperties.a();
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
