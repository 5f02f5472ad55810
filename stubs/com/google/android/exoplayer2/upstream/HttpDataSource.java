// Stand-in for ExoPlayer's HttpDataSource, its factories, request properties and exceptions.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    @Override
    long open(DataSpec dataSpec) throws HttpDataSourceException;

    @Override
    int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException;

    @Override
    void close() throws HttpDataSourceException;

    @Override
    Uri getUri();

    void setRequestProperty(String name, String value);

    void clearRequestProperty(String name);

    void clearAllRequestProperties();

    Map<String, List<String>> getResponseHeaders();

    /** Factory of HTTP data sources with default request properties. */
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();

        RequestProperties getDefaultRequestProperties();

        void setDefaultRequestProperty(String name, String value);

        void clearDefaultRequestProperty(String name);

        void clearAllDefaultRequestProperties();
    }

    /** Base factory: keeps the default request properties and hands them to each new source. */
    abstract class BaseFactory implements Factory {
        private final RequestProperties defaultRequestProperties = new RequestProperties();

        @Override
        public final HttpDataSource createDataSource() {
            return createDataSourceInternal(defaultRequestProperties);
        }

        protected abstract HttpDataSource createDataSourceInternal(RequestProperties defaultRequestProperties);

        @Override
        public final RequestProperties getDefaultRequestProperties() {
            return defaultRequestProperties;
        }

        @Override
        public final void setDefaultRequestProperty(String name, String value) {
            defaultRequestProperties.set(name, value);
        }

        @Override
        public final void clearDefaultRequestProperty(String name) {
            defaultRequestProperties.remove(name);
        }

        @Override
        public final void clearAllDefaultRequestProperties() {
            defaultRequestProperties.clear();
        }
    }

    /** Request headers, safe to share between threads. */
    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }

        public synchronized void remove(String name) {
            properties.remove(name);
        }

        public synchronized void clear() {
            properties.clear();
        }

        public synchronized Map<String, String> getSnapshot() {
            return Collections.unmodifiableMap(new HashMap<>(properties));
        }
    }

    /** An HTTP failure. */
    class HttpDataSourceException extends IOException {
        /**
         * Only the data spec is kept, while ExoPlayer's exception also records a type telling
         * whether opening, reading or closing failed.
         */
        public final DataSpec dataSpec;

        public HttpDataSourceException(String message, DataSpec dataSpec) {
            super(message);
            this.dataSpec = dataSpec;
        }

        public HttpDataSourceException(IOException cause, DataSpec dataSpec) {
            super(cause);
            this.dataSpec = dataSpec;
        }
    }

    /** An answer whose status is not 2xx; c is the status. */
    final class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, Map<String, List<String>> headerFields, DataSpec dataSpec) {
            // The header fields argument is dropped here, while ExoPlayer's
            // InvalidResponseCodeException keeps it in a public headerFields field.
            super("Response code: " + responseCode, dataSpec);
            this.responseCode = responseCode;
        }
    }
}
