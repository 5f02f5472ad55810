package com.bitmovin.player.offline.track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Interface for serializable download unit references
 * @param <K> type this track is compared with
 */
public interface SerializableTrack<K> extends Comparable<K> {

    /**
     * Must write an int version and then a UTF name before the payload, because readTrack consumes
     * both before delegating.
     */
    void writeTo(DataOutputStream dataOutputStream) throws IOException;

    /**
     * Creates a track from its serialized representation;
     * chosen by name and highest supported version
     */
    abstract class Deserializer {
        public final String name;
        public final int version;

        public Deserializer(String name, int version) {
            this.name = name;
            this.version = version;
        }

        /**
         * Reads only the payload; the stream is already positioned past the header.
         */
        public abstract SerializableTrack read(DataInputStream inputStream) throws IOException;
    }
}
