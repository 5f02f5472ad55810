package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

/**
 * Audio offline option entry holding the state information as well as the action information for an audio option.
 */
public class AudioOfflineOptionEntry extends OfflineOptionEntry {

    /**
     * Fixed at construction; clone passes channel count and sample rate through unchanged.
     */
    private final int channelCount;
    private final int sampleRate;

    /**
     * Creates a new audio offline option entry.
     *
     * @param id The representation ID.
     * @param bitrate The bitrate of the track.
     * @param mimeType The sample's mime type information.
     * @param codecs The sample's codecs information.
     * @param language The language as RFC5646 or ISO639-2 language code.
     * @param channelCount The track's audio channel count.
     * @param sampleRate The track's sample rate.
     * @param trackKey key of the track
     * @param state state in which the option is at creation time
     */
    AudioOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, int channelCount,
                            int sampleRate, TrackKey trackKey, OfflineOptionEntryState state) {
        super(id, bitrate, mimeType, codecs, language, trackKey, state);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }

    /**
     * Gets the track's audio channel count.
     *
     * @return audio channel count
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Gets the track's sample rate.
     *
     * @return rate
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Clones the offline option entry.
     *
     * @return the cloned entry
     */
    @Override
    protected AudioOfflineOptionEntry clone() {
        // Rebuilds the entry through the constructor, keeping the state and the same track key
        // reference. The action is not a constructor argument, so the copy always starts with no
        // action.
        return new AudioOfflineOptionEntry(getId(),
                getBitrate(),
                getMimeType(),
                getCodecs(),
                getLanguage(),
                getChannelCount(),
                getSampleRate(),
                getTrackKey(),
                getState());
    }
}
