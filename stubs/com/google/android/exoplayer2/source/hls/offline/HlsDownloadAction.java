// Stand-in for ExoPlayer's HlsDownloadAction, not the real library.
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.RenditionKey;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class HlsDownloadAction extends com.google.android.exoplayer2.offline.SegmentDownloadAction<RenditionKey> {
    public HlsDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<RenditionKey> keys) {
        super("hls", 0, uri, isRemoveAction, data, keys);
    }

    @Override
    protected void writeKey(DataOutputStream output, RenditionKey key) throws IOException {
        output.writeInt(key.type);
        output.writeInt(key.trackIndex);
    }

    @Override
    protected HlsDownloader createDownloader(com.google.android.exoplayer2.offline.DownloaderConstructorHelper downloaderConstructorHelper) {
        return new HlsDownloader(uri, keys, downloaderConstructorHelper);
    }
}
