// Stand-in for ExoPlayer's DefaultHttpDataSource (obfuscated l.m): HTTP(S) through HttpURLConnection.
package com.google.android.exoplayer2.l;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class m implements HttpDataSource {
    private final String userAgent;
    private final com.google.android.exoplayer2.m.r<String> contentTypePredicate;
    private final x<? super m> listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final HttpDataSource.f defaultRequestProperties;
    private final HttpDataSource.f requestProperties = new HttpDataSource.f();
    private HttpURLConnection connection;
    private InputStream inputStream;
    private j dataSpec;
    private long bytesRemaining;

    public m(String userAgent, com.google.android.exoplayer2.m.r<String> contentTypePredicate, x<? super m> listener,
             int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects,
             HttpDataSource.f defaultRequestProperties) {
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public long open(j dataSpec) throws HttpDataSource.c {
        this.dataSpec = dataSpec;
        int responseCode;
        try {
            connection = connect(dataSpec, new URL(dataSpec.a.toString()), 0);
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSource.c(e, dataSpec);
        }
        if (responseCode < 200 || responseCode > 299) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            closeConnection();
            throw new HttpDataSource.InvalidResponseCodeException(responseCode, headers, dataSpec);
        }
        String contentType = connection.getContentType();
        if (contentTypePredicate != null && !contentTypePredicate.a(contentType)) {
            closeConnection();
            throw new HttpDataSource.c("Invalid content type: " + contentType, dataSpec);
        }
        long contentLength = connection.getContentLengthLong();
        // A server that ignores the Range header answers 200 with the whole resource.
        long skip = responseCode == 200 ? dataSpec.d : 0;
        bytesRemaining = dataSpec.e != -1 ? dataSpec.e : (contentLength != -1 ? contentLength - skip : -1);
        try {
            inputStream = connection.getInputStream();
            while (skip > 0) {
                long n = inputStream.skip(skip);
                if (n <= 0) {
                    throw new java.io.EOFException();
                }
                skip -= n;
            }
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSource.c(e, dataSpec);
        }
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        return bytesRemaining;
    }

    private HttpURLConnection connect(j dataSpec, URL url, int redirects) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(connectTimeoutMillis);
        c.setReadTimeout(readTimeoutMillis);
        c.setInstanceFollowRedirects(false);
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> e : defaultRequestProperties.b().entrySet()) {
                c.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : requestProperties.b().entrySet()) {
            c.setRequestProperty(e.getKey(), e.getValue());
        }
        if (dataSpec.d != 0 || dataSpec.e != -1) {
            String range = "bytes=" + dataSpec.d + "-" + (dataSpec.e != -1 ? dataSpec.d + dataSpec.e - 1 : "");
            c.setRequestProperty("Range", range);
        }
        if (userAgent != null) {
            c.setRequestProperty("User-Agent", userAgent);
        }
        if (dataSpec.b != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(dataSpec.b.length);
            OutputStream out = c.getOutputStream();
            out.write(dataSpec.b);
            out.close();
        }
        c.connect();
        int code = c.getResponseCode();
        if (code >= 300 && code <= 308 && code != 304 && redirects < 20) {
            String location = c.getHeaderField("Location");
            if (location != null) {
                URL next = new URL(url, location);
                if (allowCrossProtocolRedirects || next.getProtocol().equals(url.getProtocol())) {
                    c.disconnect();
                    return connect(dataSpec, next, redirects + 1);
                }
            }
        }
        return c;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.c {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        int toRead = bytesRemaining == -1 ? readLength : (int) Math.min(bytesRemaining, readLength);
        int read;
        try {
            read = inputStream.read(buffer, offset, toRead);
        } catch (IOException e) {
            throw new HttpDataSource.c(e, dataSpec);
        }
        if (read == -1) {
            return -1;
        }
        if (bytesRemaining != -1) {
            bytesRemaining -= read;
        }
        if (listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public void close() throws HttpDataSource.c {
        boolean opened = inputStream != null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSource.c(e, dataSpec);
        } finally {
            inputStream = null;
            closeConnection();
            if (opened && listener != null) {
                listener.onTransferEnd(this);
            }
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.a(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.a(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.a();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection == null ? Collections.<String, List<String>>emptyMap() : connection.getHeaderFields();
    }
}
