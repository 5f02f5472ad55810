package com.bitmovin.player.download.hls;

import android.net.Uri;

import com.bitmovin.player.offline.track.HlsTrackKey;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps HLS track keys, which carry a type and a track index, to o keys and to serializable track
 * keys.
 */
public class HlsDownloadHelper extends com.google.android.exoplayer2.i.d.a.b_2 {

    public HlsDownloadHelper(Uri manifestUri, DataSource.Factory factory) {
        super(manifestUri, factory);
    }

    /**
     * Creates a remove action limited to the given keys.
     */
    public com.google.android.exoplayer2.i.d.a.a_2 createRenditionAction(byte[] data, List<o> renditionKeys) {
        com.google.android.exoplayer2.m.a_2.a(renditionTypes);
        return new HlsDownloadAction(uri, true, data, toRenditionKeys(renditionKeys, renditionTypes));
    }

    /**
     * Keys whose type is not in renditionTypes are dropped, so the result can be shorter than the
     * input.
     */
    public List<o> getRenditionKeys(List<com.google.android.exoplayer2.i.d.b.g> trackKeys) {
        return toRenditionKeyList(trackKeys, renditionTypes);
    }

    /**
     * Uses the renditionTypes currently held by this helper.
     */
    public o toRenditionKey(com.google.android.exoplayer2.i.d.b.g trackKey) {
        try {
            // Called only for its side effects; failures are ignored.
            getTrackGroups(0);
        } catch (Exception e) {

        }

        return toRenditionKey(trackKey, renditionTypes);
    }

    /**
     * With no types, the key's type is used directly as the group index. Otherwise the index of
     * the first matching type is used: types {1, 2} and a key of type 2, track 3 give o(0, 1, 3).
     * Returns null when no type matches.
     */
    public static o toRenditionKey(com.google.android.exoplayer2.i.d.b.g trackKey, int[] renditionTypes) {
        if (renditionTypes == null) {
            return new o(0, trackKey.type, trackKey.trackIndex);
        } else {
            for (int j = 0; j < renditionTypes.length; ++j) {
                if (renditionTypes[j] == trackKey.type) {
                    return new o(0, j, trackKey.trackIndex);
                }
            }

            return null;
        }
    }

    public static List<o> toRenditionKeyList(List<com.google.android.exoplayer2.i.d.b.g> trackKeys, int[] renditionTypes) {
        List<o> renditionKeys = new ArrayList<>(trackKeys.size());

        for (int i = 0; i < trackKeys.size(); ++i) {
            o renditionKey = toRenditionKey(trackKeys.get(i), renditionTypes);
            if (renditionKey != null) {
                renditionKeys.add(renditionKey);
            }
        }

        return renditionKeys;
    }

    /**
     * One HlsTrackKey per input key, in input order; nothing is dropped.
     */
    public static List<SerializableTrack> toTrackKeys(List<com.google.android.exoplayer2.i.d.b.g> keys) {
        List<SerializableTrack> trackKeys = new ArrayList<>(keys.size());

        for (int i = 0; i < keys.size(); ++i) {
            com.google.android.exoplayer2.i.d.b.g trackKey = keys.get(i);
            trackKeys.add(new HlsTrackKey(trackKey.type, trackKey.trackIndex));
        }

        return trackKeys;
    }
}
