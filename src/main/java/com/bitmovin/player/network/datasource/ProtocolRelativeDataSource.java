package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Predicate;

import java.io.IOException;

/**
 * A data source that resolves protocol-relative URLs (starting with "//") by trying HTTPS first
 * and falling back to HTTP if the source can not be opened over HTTPS.
 */
class ProtocolRelativeDataSource extends DefaultHttpDataSource {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ProtocolRelativeDataSource.class);

    /**
     * @param userAgent                   The User-Agent string that should be used.
     * @param contentTypePredicate        An optional {@link Predicate} to which responses will be
     *                                    passed for inspection.
     * @param listener                    An optional listener.
     * @param connectTimeoutMillis        The connection timeout, in milliseconds.
     * @param readTimeoutMillis           The read timeout, in milliseconds.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *                                    to HTTPS and vice versa) are enabled.
     * @param defaultRequestProperties    The request properties to be sent by default.
     */
    public ProtocolRelativeDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener<? super DefaultHttpDataSource> listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, com.google.android.exoplayer2.upstream.HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) throws com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException {
        final String stringUri = dataSpec.uri.toString();
        // Uri starts with a protocol-relative '//' --> prefix with https, falling back to http
        if (stringUri.startsWith("//")) {
            DataSpec httpsDataSpec = new DataSpec(Uri.parse("https:" + dataSpec.uri.toString()), dataSpec.postBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);

            try {
                return super.open(httpsDataSpec);
            } catch (IOException e) {
                logger.debug("open: can not open source over https, falling back to http.");

                DataSpec httpDataSpec = new DataSpec(Uri.parse("http:" + dataSpec.uri.toString()), dataSpec.postBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
                return super.open(httpDataSpec);
            }
        }

        return super.open(dataSpec);
    }
}
