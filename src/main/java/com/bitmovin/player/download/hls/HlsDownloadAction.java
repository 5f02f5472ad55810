/*
 * Represents an HLS download or removal request that can be rebuilt from stored data through
 * FACTORY and turned into an HlsDownloader. FACTORY reads each key as two ints, a rendition type
 * and then a track index, and passes the resulting list to the constructor. For removals the
 * constructor gives the superclass an empty key list, but it still stores a sorted, read-only copy
 * of the keys in keys. createDownloader then passes those keys on, so a removal can target only
 * the listed renditions.
 */
package com.bitmovin.player.download.hls;

import android.net.Uri;

import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.source.hls.playlist.RenditionKey;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HlsDownloadAction extends com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction {
    /**
     * Registered under type "hls" with version 0, and readKey is used to restore each stored key.
     */
    public static final com.google.android.exoplayer2.offline.DownloadAction.Deserializer FACTORY = new SegmentDownloadAction.SegmentDownloadActionDeserializer("hls", 0) {
        @Override
        protected Object readKey(DataInputStream input) throws IOException {
            return readStreamKey(input);
        }

        protected RenditionKey readStreamKey(DataInputStream input) throws IOException {
            // The read order must match the written order, type first and then track index;
            // swapping them would build keys for the wrong renditions.
            int type = input.readInt();
            int trackIndex = input.readInt();
            return new RenditionKey(type, trackIndex);
        }

        @Override
        protected com.google.android.exoplayer2.offline.DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List streamKeys) {
            return new HlsDownloadAction(uri, isRemoveAction, data, streamKeys);
        }
    };

    public HlsDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<RenditionKey> keys) {
        super(uri, isRemoveAction, data, isRemoveAction ? Collections.emptyList() : keys);
        // The keys are kept for remove actions too, so that a removal can be limited to them.
        ArrayList<RenditionKey> sortedKeys = new ArrayList<>(keys);
        // Sorting uses the keys' natural order, so two actions listing the same keys in different
        // orders hold equal lists.
        Collections.sort(sortedKeys);
        // This replaces the value the superclass constructor stored, so the sorted copy is kept
        // for both download and remove actions.
        this.keys = Collections.unmodifiableList(sortedKeys);
    }

    /**
     * Creates a new {@link HlsDownloader} for this action's keys.
     */
    @Override
    protected com.google.android.exoplayer2.source.hls.offline.HlsDownloader createDownloader(com.google.android.exoplayer2.offline.DownloaderConstructorHelper downloaderConstructorHelper) {
        // For a remove action this receives the requested keys, not the empty list given to the
        // superclass.
        return new HlsDownloader(uri, keys, downloaderConstructorHelper);
    }
}
