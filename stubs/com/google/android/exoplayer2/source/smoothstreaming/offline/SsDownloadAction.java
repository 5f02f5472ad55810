// Stand-in for ExoPlayer's SsDownloadAction, not the real library.
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class SsDownloadAction extends com.google.android.exoplayer2.offline.SegmentDownloadAction<TrackKey> {
    public SsDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<TrackKey> keys) {
        super("ss", 0, uri, isRemoveAction, data, keys);
    }

    @Override
    protected void writeKey(DataOutputStream output, TrackKey key) throws IOException {
        output.writeInt(key.streamElementIndex);
        output.writeInt(key.trackIndex);
    }

    @Override
    protected SsDownloader createDownloader(com.google.android.exoplayer2.offline.DownloaderConstructorHelper downloaderConstructorHelper) {
        return new SsDownloader(uri, keys, downloaderConstructorHelper);
    }
}
