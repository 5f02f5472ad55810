/*
 * Converts between HLS rendition keys, generic TrackKeys and serializable track descriptors, and
 * builds remove actions limited to chosen tracks. Conversion to TrackKey relies on the helper's
 * renditionTypes array: when the array is set, a key's type is replaced by its position in that
 * array, and list conversion drops keys whose type is not in it. The instance methods read
 * renditionTypes, so they give useful results only once that field has been filled.
 * createRenditionAction asserts that the field is non-null.
 */
package com.bitmovin.player.download.hls;

import android.net.Uri;

import com.bitmovin.player.offline.track.HlsTrackKey;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

public class HlsDownloadHelper extends com.google.android.exoplayer2.source.hls.offline.HlsDownloadHelper {

    public HlsDownloadHelper(Uri manifestUri, DataSource.Factory factory) {
        super(manifestUri, factory);
    }

    /**
     * Creates a remove action limited to the given keys.
     */
    public com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction createRenditionAction(byte[] data, List<TrackKey> trackKeys) {
        com.google.android.exoplayer2.util.Assertions.checkNotNull(renditionTypes);
        // isRemoveAction is true, so the action's superclass gets no keys while the action keeps
        // the converted keys for its downloader.
        return new HlsDownloadAction(uri, true, data, toRenditionKeys(trackKeys, renditionTypes));
    }

    public List<TrackKey> getTrackKeys(List<com.google.android.exoplayer2.source.hls.playlist.RenditionKey> renditionKeys) {
        return toTrackKeyList(renditionKeys, renditionTypes);
    }

    public TrackKey toTrackKey(com.google.android.exoplayer2.source.hls.playlist.RenditionKey renditionKey) {
        try {
            // Called only for its side effects; failures are ignored.
            getTrackGroups(0);
        } catch (Exception e) {

        }

        // Uses the same renditionTypes as the list conversion, and returns null when the key's
        // type is not listed.
        return toTrackKey(renditionKey, renditionTypes);
    }

    /**
     * With no types, the key's type is used directly as the group index. Otherwise the index of
     * the first matching type is used: types {1, 2} and a key of type 2, track 3 give TrackKey(0, 1, 3).
     * Returns null when no type matches.
     */
    public static TrackKey toTrackKey(com.google.android.exoplayer2.source.hls.playlist.RenditionKey renditionKey, int[] renditionTypes) {
        if (renditionTypes == null) {
            return new TrackKey(0, renditionKey.type, renditionKey.trackIndex);
        } else {
            for (int j = 0; j < renditionTypes.length; ++j) {
                if (renditionTypes[j] == renditionKey.type) {
                    return new TrackKey(0, j, renditionKey.trackIndex);
                }
            }

            return null;
        }
    }

    /**
     * A key that maps to null is skipped, so the result can be shorter than the input; for
     * example, with types {1, 2}, keys of types 2 and 3 yield one TrackKey. An empty input gives
     * an empty list.
     */
    public static List<TrackKey> toTrackKeyList(List<com.google.android.exoplayer2.source.hls.playlist.RenditionKey> renditionKeys, int[] renditionTypes) {
        List<TrackKey> trackKeys = new ArrayList<>(renditionKeys.size());

        for (int i = 0; i < renditionKeys.size(); ++i) {
            TrackKey trackKey = toTrackKey(renditionKeys.get(i), renditionTypes);
            if (trackKey != null) {
                trackKeys.add(trackKey);
            }
        }

        return trackKeys;
    }

    /**
     * Unlike the TrackKey conversion, this copies the raw type and track index into each
     * HlsTrackKey without consulting renditionTypes, so no key is dropped and the order is kept.
     */
    public static List<SerializableTrack> toTrackKeys(List<com.google.android.exoplayer2.source.hls.playlist.RenditionKey> keys) {
        List<SerializableTrack> trackKeys = new ArrayList<>(keys.size());

        for (int i = 0; i < keys.size(); ++i) {
            com.google.android.exoplayer2.source.hls.playlist.RenditionKey trackKey = keys.get(i);
            trackKeys.add(new HlsTrackKey(trackKey.type, trackKey.trackIndex));
        }

        return trackKeys;
    }
}
