/*
 * DASH download action that keeps its representation keys sorted and creates this package's
 * downloader. DESERIALIZER rebuilds actions from stored data, reading each key as three ints and
 * passing them to the constructor.
 */
package com.bitmovin.player.dash.download;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashDownloadAction extends com.google.android.exoplayer2.source.dash.offline.DashDownloadAction {
    /**
     * Registered under type "dash" with version 0. Each key is read as period, adaptation set and
     * representation index, in that order.
     */
    public static final com.google.android.exoplayer2.offline.DownloadAction.Deserializer DESERIALIZER = new SegmentDownloadAction.SegmentDownloadActionDeserializer("dash", 0) {
        protected RepresentationKey readSegmentKey(DataInputStream input) throws IOException {
            return new RepresentationKey(input.readInt(), input.readInt(), input.readInt());
        }

        @Override // com.google.android.exoplayer2.offline.SegmentDownloadAction.SegmentDownloadActionDeserializer
        protected Object readKey(DataInputStream input) throws IOException {
            return readSegmentKey(input);
        }

        @Override // com.google.android.exoplayer2.offline.SegmentDownloadAction.SegmentDownloadActionDeserializer
        protected com.google.android.exoplayer2.offline.DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List keys) {
            return new DashDownloadAction(uri, isRemoveAction, data, keys);
        }
    };

    public DashDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<RepresentationKey> keys) {
        // The superclass receives an empty list for remove actions. this.keys is then set from the
        // full input, sorted and read-only, so a remove action still hands its keys to
        // DashDownloader.
        super(uri, isRemoveAction, data, isRemoveAction ? Collections.emptyList() : keys);
        List<RepresentationKey> sortedKeys = new ArrayList<>(keys);
        Collections.sort(sortedKeys);
        this.keys = Collections.unmodifiableList(sortedKeys);
    }

    @Override // com.google.android.exoplayer2.source.dash.offline.DashDownloadAction
    protected com.google.android.exoplayer2.source.dash.offline.DashDownloader createDownloader(DownloaderConstructorHelper downloadHelper) {
        return new DashDownloader(this.uri, this.keys, downloadHelper);
    }
}
