package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.l.j;
import com.google.android.exoplayer2.l.m;
import com.google.android.exoplayer2.l.x;
import com.google.android.exoplayer2.m.r;

import java.io.IOException;

/**
 * A data source that resolves protocol-relative URLs (starting with "//") by trying HTTPS first
 * and falling back to HTTP if the source can not be opened over HTTPS.
 */
class ProtocolRelativeDataSource extends m {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ProtocolRelativeDataSource.class);

    /**
     * @param userAgent                   The User-Agent string that should be used.
     * @param contentTypePredicate        An optional {@link r} to which responses will be
     *                                    passed for inspection.
     * @param listener                    An optional listener.
     * @param connectTimeoutMillis        The connection timeout, in milliseconds.
     * @param readTimeoutMillis           The read timeout, in milliseconds.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *                                    to HTTPS and vice versa) are enabled.
     * @param defaultRequestProperties    The request properties to be sent by default.
     */
    public ProtocolRelativeDataSource(String userAgent, r<String> contentTypePredicate, x<? super m> listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, com.google.android.exoplayer2.upstream.HttpDataSource.f defaultRequestProperties) {
        super(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    @Override
    public long open(j dataSpec) throws com.google.android.exoplayer2.upstream.HttpDataSource.c {
        final String stringUri = dataSpec.a.toString();
        // Uri starts with a protocol-relative '//' --> prefix with https, falling back to http
        if (stringUri.startsWith("//")) {
            j httpsDataSpec = new j(Uri.parse("https:" + dataSpec.a.toString()), dataSpec.b, dataSpec.c, dataSpec.d, dataSpec.e, dataSpec.f, dataSpec.g);

            try {
                return super.open(httpsDataSpec);
            } catch (IOException e) {
                logger.debug("open: can not open source over https, falling back to http.");

                j httpDataSpec = new j(Uri.parse("http:" + dataSpec.a.toString()), dataSpec.b, dataSpec.c, dataSpec.d, dataSpec.e, dataSpec.f, dataSpec.g);
                return super.open(httpDataSpec);
            }
        }

        return super.open(dataSpec);
    }
}
