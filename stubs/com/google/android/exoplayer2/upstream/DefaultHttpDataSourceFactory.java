// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: makes HttpURLConnection data sources.
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return new DefaultHttpDataSource(userAgent, null, null, 8000, 8000, false, defaultRequestProperties);
    }
}
