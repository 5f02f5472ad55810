/*
 * Extends the library composite loader so that buffered position can be read per track type as
 * well as for all loaders together. At construction, each child loader is sorted into a list keyed
 * by its track type. getTypeBufferedPositionUs then takes the minimum buffered position over that
 * type's list. Loaders whose type cannot be determined all share the key -1.
 */
package com.bitmovin.player.dash;

import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.source.CompositeSequenceableLoader;
import com.google.android.exoplayer2.source.SequenceableLoader;

import java.util.ArrayList;
import java.util.List;

public class TrackTypeCompositeLoader extends CompositeSequenceableLoader {
    /**
     * Maps a track type to the child loaders of that type; groupLoadersByType rebuilds it from
     * scratch.
     */
    private SparseArray<List<SequenceableLoader>> loadersByType;

    public TrackTypeCompositeLoader(SequenceableLoader[] loaders) {
        super(loaders);
        groupLoadersByType();
    }

    public void groupLoadersByType() {
        this.loadersByType = new SparseArray<>();
        // Iterates the loaders array held by the superclass, so super(loaders) must have run
        // first.
        for (SequenceableLoader loader : this.loaders) {
            int trackType = getTrackType(loader);
            List<SequenceableLoader> loadersList = this.loadersByType.get(trackType);
            if (loadersList == null) {
                loadersList = new ArrayList<>();
            }
            loadersList.add(loader);
            this.loadersByType.put(trackType, loadersList);
        }
    }

    /**
     * A ChunkSampleStream gives its primary track type. An HlsSampleStreamWrapper's primary sample
     * type 1, 2 or 3 maps to text, audio or video. Every other case yields -1.
     */
    public static int getTrackType(SequenceableLoader loader) {
        if (loader instanceof ChunkSampleStream) {
            return ((ChunkSampleStream) loader).primaryTrackType;
        }
        if (loader instanceof HlsSampleStreamWrapper) {
            int elementType = ((HlsSampleStreamWrapper) loader).getPrimarySampleType();
            switch (elementType) {
                case 1:
                    return C.TRACK_TYPE_TEXT;
                case 2:
                    return C.TRACK_TYPE_AUDIO;
                case 3:
                    return C.TRACK_TYPE_VIDEO;
            }
        }
        return -1;
    }

    public long getVideoBufferedPositionUs() {
        return getTypeBufferedPositionUs(C.TRACK_TYPE_VIDEO);
    }

    public long getAudioBufferedPositionUs() {
        return getTypeBufferedPositionUs(C.TRACK_TYPE_AUDIO);
    }

    public long getTypeBufferedPositionUs(int trackType) {
        List<SequenceableLoader> loadersList = this.loadersByType.get(trackType);
        // When no loader of that type exists, the method falls back to the buffered position of
        // all loaders.
        if (loadersList == null) {
            return getBufferedPositionUs();
        }
        long bufferedPositionUs = Long.MAX_VALUE;
        for (int i = 0; i < loadersList.size(); i++) {
            long loaderBufferedPositionUs = loadersList.get(i).getBufferedPositionUs();
            // A loader reporting Long.MIN_VALUE is skipped rather than pulling the minimum down.
            // For example, 5000000, MIN_VALUE and 3000000 give 3000000. If every loader reports
            // MIN_VALUE, MAX_VALUE survives and MIN_VALUE is returned.
            if (loaderBufferedPositionUs != Long.MIN_VALUE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs);
            }
        }
        if (bufferedPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return bufferedPositionUs;
    }
}
