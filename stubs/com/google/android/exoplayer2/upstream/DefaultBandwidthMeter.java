// Stand-in for ExoPlayer's DefaultBandwidthMeter: estimates the bitrate from the bytes the data sources report.
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    private int activeTransfers;
    private long transferStartMs;
    private long bytesSinceStart;
    private long bitrateEstimate = -1;

    public DefaultBandwidthMeter() {
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        if (activeTransfers++ == 0) {
            transferStartMs = SystemClock.elapsedRealtime();
            bytesSinceStart = 0;
        }
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        bytesSinceStart += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        if (activeTransfers <= 0) {
            return;
        }
        long elapsedMs = Math.max(1, SystemClock.elapsedRealtime() - transferStartMs);
        if (bytesSinceStart > 0) {
            long sample = bytesSinceStart * 8000 / elapsedMs;
            // This stub averages each sample with the last estimate, unlike ExoPlayer, which keeps
            // a sliding percentile of samples weighted by their bytes.
            bitrateEstimate = bitrateEstimate == -1 ? sample : (bitrateEstimate + sample) / 2;
        }
        if (--activeTransfers > 0) {
            transferStartMs = SystemClock.elapsedRealtime();
            bytesSinceStart = 0;
        }
    }
}
