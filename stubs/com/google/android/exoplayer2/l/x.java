// Stand-in for ExoPlayer's TransferListener (obfuscated l.x): told of the bytes a data source moves.
package com.google.android.exoplayer2.l;

public interface x<S> {

    void onTransferStart(S source, j dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
