/*
 * Represents a Smooth Streaming download or removal request that can be rebuilt from stored data
 * through FACTORY and turned into an SsDownloader. FACTORY reads each key as two ints, a stream
 * element index and then a track index, and passes the resulting list to the constructor. For
 * removals the constructor gives the superclass an empty key list, but it still stores a sorted,
 * read-only copy of the keys in keys. createDownloader then passes those keys on, so a removal can
 * be limited to the listed tracks.
 */
package com.bitmovin.player.download.ss;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SsDownloadAction extends com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction {
    /**
     * Registered under type "ss" with version 0, and readKey is used to restore each stored key.
     */
    public static final com.google.android.exoplayer2.offline.DownloadAction.Deserializer FACTORY = new SegmentDownloadAction.SegmentDownloadActionDeserializer("ss", 0) {
        @Override
        protected Object readKey(DataInputStream input) throws IOException {
            return readStreamElement(input);
        }

        protected TrackKey readStreamElement(DataInputStream input) throws IOException {
            // The read order must match the written order, stream element index first and then
            // track index; swapping them would select the wrong tracks.
            int streamElementIndex = input.readInt();
            int trackIndex = input.readInt();
            return new TrackKey(streamElementIndex, trackIndex);
        }

        @Override
        protected com.google.android.exoplayer2.offline.DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List streamKeys) {
            return new SsDownloadAction(uri, isRemoveAction, data, streamKeys);
        }
    };

    public SsDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<TrackKey> keys) {
        super(uri, isRemoveAction, data, isRemoveAction ? Collections.emptyList() : keys);
        // The keys are kept for remove actions too, so that a removal can be limited to them.
        ArrayList<TrackKey> sortedKeys = new ArrayList<>(keys);
        // Sorting uses the keys' natural order, so equal key sets end up as equal lists whatever
        // their input order.
        Collections.sort(sortedKeys);
        // This replaces the value the superclass constructor stored, so removals keep their keys
        // too.
        this.keys = Collections.unmodifiableList(sortedKeys);
    }

    /**
     * Creates a new {@link SsDownloader} for this action's keys.
     */
    @Override
    protected com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader createDownloader(DownloaderConstructorHelper downloaderConstructorHelper) {
        // For a remove action this receives the requested keys rather than the empty list given to
        // the superclass.
        return new SsDownloader(uri, keys, downloaderConstructorHelper);
    }
}
