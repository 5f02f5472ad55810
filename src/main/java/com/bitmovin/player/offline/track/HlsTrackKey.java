/*
 * Makes an HLS rendition key storable in the track state file as a version 0 header named "hls"
 * followed by two ints.
 */
package com.bitmovin.player.offline.track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HlsTrackKey extends com.google.android.exoplayer2.source.hls.playlist.RenditionKey implements SerializableTrack<com.google.android.exoplayer2.source.hls.playlist.RenditionKey> {
    public static SerializableTrack.Deserializer deserializer = new SerializableTrack.Deserializer("hls", 0) {
        @Override
        public SerializableTrack read(DataInputStream inputStream) throws IOException {
            // The header has already been read by TrackState.readTrack. The two ints come back in
            // the order writeTo wrote type and trackIndex, and they go to the constructor in that
            // order.
            int groupIndex = inputStream.readInt();
            int elementIndex = inputStream.readInt();
            return new HlsTrackKey(groupIndex, elementIndex);

        }
    };

    public HlsTrackKey(int groupIndex, int elementIndex) {
        super(groupIndex, elementIndex);
    }

    @Override
    public void writeTo(DataOutputStream outputStream) throws IOException {
        outputStream.writeInt(0);
        outputStream.writeUTF("hls");
        outputStream.writeInt(this.type);
        outputStream.writeInt(this.trackIndex);
    }
}
