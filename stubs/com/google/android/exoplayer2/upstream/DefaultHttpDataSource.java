// Stand-in for ExoPlayer's DefaultHttpDataSource: HTTP(S) through HttpURLConnection.
package com.google.android.exoplayer2.upstream;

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

public class DefaultHttpDataSource implements HttpDataSource {
    private final String userAgent;
    private final com.google.android.exoplayer2.util.Predicate<String> contentTypePredicate;
    private final TransferListener<? super DefaultHttpDataSource> listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final HttpDataSource.RequestProperties defaultRequestProperties;
    private final HttpDataSource.RequestProperties requestProperties = new HttpDataSource.RequestProperties();
    private HttpURLConnection connection;
    private InputStream inputStream;
    private DataSpec dataSpec;
    private long bytesRemaining;

    public DefaultHttpDataSource(String userAgent, com.google.android.exoplayer2.util.Predicate<String> contentTypePredicate, TransferListener<? super DefaultHttpDataSource> listener,
             int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects,
             HttpDataSource.RequestProperties defaultRequestProperties) {
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        this.dataSpec = dataSpec;
        int responseCode;
        try {
            connection = connect(dataSpec, new URL(dataSpec.uri.toString()), 0);
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
        }
        if (responseCode < 200 || responseCode > 299) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            closeConnection();
            throw new HttpDataSource.InvalidResponseCodeException(responseCode, headers, dataSpec);
        }
        String contentType = connection.getContentType();
        if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            closeConnection();
            // This stub throws a plain HttpDataSourceException, unlike ExoPlayer, which throws its
            // InvalidContentTypeException subclass.
            throw new HttpDataSource.HttpDataSourceException("Invalid content type: " + contentType, dataSpec);
        }
        // Only Content-Length sets the length in this stub, while ExoPlayer also reads the
        // Content-Range header.
        long contentLength = connection.getContentLengthLong();
        // A server that ignores the Range header answers 200 with the whole resource.
        long skip = responseCode == 200 ? dataSpec.position : 0;
        bytesRemaining = dataSpec.length != -1 ? dataSpec.length : (contentLength != -1 ? contentLength - skip : -1);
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
            throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
        }
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        return bytesRemaining;
    }

    private HttpURLConnection connect(DataSpec dataSpec, URL url, int redirects) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(connectTimeoutMillis);
        c.setReadTimeout(readTimeoutMillis);
        c.setInstanceFollowRedirects(false);
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> e : defaultRequestProperties.getSnapshot().entrySet()) {
                c.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : requestProperties.getSnapshot().entrySet()) {
            c.setRequestProperty(e.getKey(), e.getValue());
        }
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            String range = "bytes=" + dataSpec.position + "-" + (dataSpec.length != -1 ? dataSpec.position + dataSpec.length - 1 : "");
            c.setRequestProperty("Range", range);
        }
        if (userAgent != null) {
            c.setRequestProperty("User-Agent", userAgent);
        }
        if (dataSpec.postBody != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(dataSpec.postBody.length);
            OutputStream out = c.getOutputStream();
            out.write(dataSpec.postBody);
            out.close();
        }
        c.connect();
        int code = c.getResponseCode();
        // This stub also follows 305 and 306 and keeps the request method. ExoPlayer skips those
        // codes and switches a redirected POST to GET.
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
        // After 20 redirects this stub returns the last redirect response, and open then rejects
        // its code. ExoPlayer throws a ProtocolException instead.
        return c;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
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
            throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
        }
        // This stub reports an early end as -1, unlike ExoPlayer, which throws EOFException when a
        // known length has not been fully read.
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
    public void close() throws HttpDataSource.HttpDataSourceException {
        boolean opened = inputStream != null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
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
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection == null ? Collections.<String, List<String>>emptyMap() : connection.getHeaderFields();
    }
}
