/*
 * Converts Smooth Streaming stream element keys into generic TrackKeys and serializable
 * SmoothTrackKeys, and builds remove actions limited to given tracks. Unlike the HLS helper, every
 * conversion here is one to one: no lookup table is consulted and no key is dropped.
 */
package com.bitmovin.player.download.ss;

import android.net.Uri;

import com.bitmovin.player.offline.track.SerializableTrack;
import com.bitmovin.player.offline.track.SmoothTrackKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

public class SsDownloadHelper extends com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadHelper {

    public SsDownloadHelper(Uri manifestUri, DataSource.Factory factory) {
        super(manifestUri, factory);
    }

    /**
     * Creates a remove action limited to the given keys.
     */
    public com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction createSmoothAction(byte[] data, List<com.google.android.exoplayer2.offline.TrackKey> streamKeys) {
        // isRemoveAction is true, so the converted keys serve only to narrow what the downloader
        // removes.
        return new SsDownloadAction(uri, true, data, toStreamKeys(streamKeys));
    }

    public static List<com.google.android.exoplayer2.offline.TrackKey> toStreamKeyList(List<com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey> elementKeys) {
        // The output has the same size and order as the input, because each element key yields
        // exactly one TrackKey.
        List<com.google.android.exoplayer2.offline.TrackKey> streamKeys = new ArrayList<>(elementKeys.size());

        for (int i = 0; i < elementKeys.size(); ++i) {
            streamKeys.add(toStreamKey(elementKeys.get(i)));
        }

        return streamKeys;
    }

    public static com.google.android.exoplayer2.offline.TrackKey toStreamKey(com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey elementKey) {
        // The first value is fixed at 0 and the stream element index moves to the middle; for
        // example, element 2, track 1 gives TrackKey(0, 2, 1).
        return new com.google.android.exoplayer2.offline.TrackKey(0, elementKey.streamElementIndex, elementKey.trackIndex);
    }

    public static List<SerializableTrack> toTrackKeys(List<com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey> elementKeys) {
        List<SerializableTrack> trackKeys = new ArrayList<>(elementKeys.size());

        for(int i = 0; i < elementKeys.size(); ++i) {
            com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey elementKey = elementKeys.get(i);
            // Both indices are copied unchanged, so each SmoothTrackKey mirrors its element key.
            trackKeys.add(new SmoothTrackKey(elementKey.streamElementIndex, elementKey.trackIndex));
        }

        return trackKeys;
    }

}
