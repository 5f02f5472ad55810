// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: makes HttpURLConnection data sources.
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.l.m;

public final class DefaultHttpDataSourceFactory extends HttpDataSource.a_2 {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.f defaultRequestProperties) {
        return new m(userAgent, null, null, 8000, 8000, false, defaultRequestProperties);
    }
}
