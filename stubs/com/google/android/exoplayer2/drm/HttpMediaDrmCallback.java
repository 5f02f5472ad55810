// Stand-in for ExoPlayer's HttpMediaDrmCallback, not the real library.
package com.google.android.exoplayer2.drm;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Posts key requests to the license URL through the given HTTP data source factory. */
public final class HttpMediaDrmCallback {
    private final String licenseUrl;
    private final HttpDataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.licenseUrl = licenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }

    /** Sends a key request body and returns the license server's answer. */
    public byte[] executeKeyRequest(byte[] request) throws IOException {
        // No Content-Type header is added in this stub, whereas ExoPlayer's callback sets one for
        // each scheme, text/xml for PlayReady and application/octet-stream otherwise.
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        for (Map.Entry<String, String> entry : keyRequestProperties.entrySet()) {
            dataSource.setRequestProperty(entry.getKey(), entry.getValue());
        }
        try {
            dataSource.open(new com.google.android.exoplayer2.upstream.DataSpec(Uri.parse(licenseUrl), request, 0, 0, -1, null, 0));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            dataSource.close();
        }
    }
}
