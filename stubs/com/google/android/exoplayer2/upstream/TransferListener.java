// Stand-in for ExoPlayer's TransferListener: told of the bytes a data source moves.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {

    void onTransferStart(S source, DataSpec dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
