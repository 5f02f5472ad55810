// Part of the ExoPlayer stand-in (not the real library): an HLS master playlist.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

/** Variants (rendition type 0), audio renditions (1) and subtitle renditions (2), each with its URL and format. */
public final class HlsMasterPlaylist extends HlsPlaylist {
    public final List<String> urls;
    public final List<Format> formats;
    public final List<Integer> types;

    public HlsMasterPlaylist(String baseUri, List<String> urls, List<Format> formats, List<Integer> types) {
        super(baseUri);
        this.urls = urls;
        this.formats = formats;
        this.types = types;
    }

    /** The renditions of a type, in playlist order. */
    public List<Integer> indicesOf(int type) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i) == type) {
                result.add(i);
            }
        }
        return result;
    }

    @Override
    public HlsPlaylist copy(List<RenditionKey> keys) {
        if (keys == null || keys.isEmpty()) {
            return this;
        }
        List<String> keptUrls = new ArrayList<>();
        List<Format> keptFormats = new ArrayList<>();
        List<Integer> keptTypes = new ArrayList<>();
        for (int type = 0; type <= 2; type++) {
            List<Integer> indices = indicesOf(type);
            for (int t = 0; t < indices.size(); t++) {
                if (keys.contains(new RenditionKey(type, t))) {
                    int index = indices.get(t);
                    keptUrls.add(urls.get(index));
                    keptFormats.add(formats.get(index));
                    keptTypes.add(type);
                }
            }
        }
        return new HlsMasterPlaylist(baseUri, keptUrls, keptFormats, keptTypes);
    }
}
