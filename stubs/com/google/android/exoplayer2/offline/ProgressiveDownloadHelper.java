// Stand-in for ExoPlayer's ProgressiveDownloadHelper: one file, no tracks to choose.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;

import java.util.List;

public final class ProgressiveDownloadHelper extends DownloadHelper {
    private final Uri uri;

    public ProgressiveDownloadHelper(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void prepareInternal() {
        // Nothing to load.
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        return TrackGroupArray.EMPTY;
    }

    @Override
    public DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        return new ProgressiveDownloadAction(uri, false, data);
    }

    @Override
    public DownloadAction getRemoveAction(byte[] data) {
        return new ProgressiveDownloadAction(uri, true, data);
    }
}
