// Stand-in for ExoPlayer's DashDownloadAction, not the real library.
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class DashDownloadAction extends com.google.android.exoplayer2.offline.SegmentDownloadAction<RepresentationKey> {
    public DashDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<RepresentationKey> keys) {
        super("dash", 0, uri, isRemoveAction, data, keys);
    }

    @Override
    protected void writeKey(DataOutputStream output, RepresentationKey key) throws IOException {
        output.writeInt(key.periodIndex);
        output.writeInt(key.adaptationSetIndex);
        output.writeInt(key.representationIndex);
    }

    @Override
    protected DashDownloader createDownloader(com.google.android.exoplayer2.offline.DownloaderConstructorHelper downloaderConstructorHelper) {
        return new DashDownloader(uri, keys, downloaderConstructorHelper);
    }
}
