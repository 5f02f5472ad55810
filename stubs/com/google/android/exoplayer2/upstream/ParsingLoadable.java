// Stand-in for ExoPlayer's ParsingLoadable: loads a URI through a data source and parses it.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

public final class ParsingLoadable {

    private ParsingLoadable() {
    }

    /** Opens {@code uri} on {@code dataSource}, parses the whole stream and closes the source. */
    public static <T> T load(DataSource dataSource, Parser<? extends T> parser, Uri uri) throws IOException {
        final DataSource source = dataSource;
        source.open(new DataSpec(uri, null, 0, 0, -1, null, 0));
        try {
            InputStream stream = new InputStream() {
                private final byte[] single = new byte[1];

                @Override
                public int read() throws IOException {
                    int n = read(single, 0, 1);
                    return n == -1 ? -1 : single[0] & 0xFF;
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    if (length == 0) {
                        return 0;
                    }
                    int n = 0;
                    while (n == 0) {
                        n = source.read(buffer, offset, length);
                    }
                    return n;
                }
            };
            T result = parser.parse(uri, stream);
            // The rest is read too, so that a caching source sees the end of the stream and keeps it.
            byte[] rest = new byte[4096];
            while (stream.read(rest, 0, rest.length) != -1) {
                // Skips what the parser left.
            }
            return result;
        } finally {
            source.close();
        }
    }

    /** Parses a loaded stream. */
    public interface Parser<T> {
        T parse(Uri uri, InputStream inputStream) throws IOException;
    }
}
