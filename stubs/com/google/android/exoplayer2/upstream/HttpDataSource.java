// Stand-in for ExoPlayer's HttpDataSource (obfuscated l.r), its factories, request properties and exceptions.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.l.j;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    @Override
    long open(j dataSpec) throws c;

    @Override
    int read(byte[] buffer, int offset, int readLength) throws c;

    @Override
    void close() throws c;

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

        f getDefaultRequestProperties();

        void setDefaultRequestProperty(String name, String value);

        void clearDefaultRequestProperty(String name);

        void clearAllDefaultRequestProperties();
    }

    /** Base factory: keeps the default request properties and hands them to each new source. */
    abstract class a_2 implements Factory {
        private final f defaultRequestProperties = new f();

        @Override
        public final HttpDataSource createDataSource() {
            return createDataSourceInternal(defaultRequestProperties);
        }

        protected abstract HttpDataSource createDataSourceInternal(f defaultRequestProperties);

        @Override
        public final f getDefaultRequestProperties() {
            return defaultRequestProperties;
        }

        @Override
        public final void setDefaultRequestProperty(String name, String value) {
            defaultRequestProperties.a(name, value);
        }

        @Override
        public final void clearDefaultRequestProperty(String name) {
            defaultRequestProperties.a(name);
        }

        @Override
        public final void clearAllDefaultRequestProperties() {
            defaultRequestProperties.a();
        }
    }

    /** Request headers, safe to share between threads. */
    final class f {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void a(String name, String value) {
            properties.put(name, value);
        }

        public synchronized void a(String name) {
            properties.remove(name);
        }

        public synchronized void a() {
            properties.clear();
        }

        public synchronized Map<String, String> b() {
            return Collections.unmodifiableMap(new HashMap<>(properties));
        }
    }

    /** An HTTP failure. */
    class c extends IOException {
        public final j dataSpec;

        public c(String message, j dataSpec) {
            super(message);
            this.dataSpec = dataSpec;
        }

        public c(IOException cause, j dataSpec) {
            super(cause);
            this.dataSpec = dataSpec;
        }
    }

    /** An answer whose status is not 2xx; c is the status. */
    final class InvalidResponseCodeException extends c {
        public final int c;

        public InvalidResponseCodeException(int responseCode, Map<String, List<String>> headerFields, j dataSpec) {
            super("Response code: " + responseCode, dataSpec);
            this.c = responseCode;
        }
    }
}
