package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

import java.util.List;

/**
 * Factory for creating offline option entries.
 */
public class OfflineOptionEntryFactory {

    /**
     * Creates an offline content option from video, audio and text options.
     *
     * @param videoOptionEntries A list of video option entries.
     * @param audioOptionEntries A list of audio option entries.
     * @param textOptionEntries A list of text option entries.
     * @return offline content options
     */
    public static OfflineContentOptions createContentOptions(List<VideoOfflineOptionEntry> videoOptionEntries,
                                                             List<AudioOfflineOptionEntry> audioOptionEntries,
                                                             List<TextOfflineOptionEntry> textOptionEntries) {
        // The three lists go straight to OfflineContentOptions; this method does no null check,
        // copying or filtering of its own.
        return new OfflineContentOptions(videoOptionEntries, audioOptionEntries, textOptionEntries);
    }

    /**
     * Creates a new video offline option entry.
     *
     * @param id        The representation ID.
     * @param bitrate   The bitrate of the track.
     * @param mimeType  The sample's mime type information.
     * @param codecs    The sample's codecs information.
     * @param language  The language as RFC5646 or ISO639-2 language code.
     * @param width     The track's video width.
     * @param height    The track's video height.
     * @param frameRate The track's video frame rate.
     * @param trackKey  The track key for this track.
     * @param state     The state of the offline option entry at creation time.
     * @return video offline option entry
     */
    public static VideoOfflineOptionEntry createVideoEntry(String id, int bitrate, String mimeType, String codecs,
                                                           String language, int width, int height, float frameRate,
                                                           TrackKey trackKey, OfflineOptionEntryState state) {
        // Public route to the package-private constructor, so code outside this package can build
        // entries. Width and height are both int and follow language, so a swapped pair compiles
        // without error.
        return new VideoOfflineOptionEntry(id, bitrate, mimeType, codecs, language, width, height, frameRate,
                trackKey, state);
    }

    /**
     * Creates a new audio offline option entry.
     *
     * @param id           The representation ID.
     * @param bitrate      The bitrate of the track.
     * @param mimeType     The sample's mime type information.
     * @param codecs       The sample's codecs information.
     * @param language     The language as RFC5646 or ISO639-2 language code.
     * @param channelCount The track's audio channel count.
     * @param sampleRate   The track's sample rate.
     * @param trackKey     The track key for this track.
     * @param state        The state of the offline option entry at creation time.
     * @return audio offline option entry
     */
    public static AudioOfflineOptionEntry createAudioEntry(String id, int bitrate, String mimeType, String codecs,
                                                           String language, int channelCount, int sampleRate,
                                                           TrackKey trackKey, OfflineOptionEntryState state) {
        // Channel count and sample rate are both int and come before the track key; swapping them
        // compiles without error.
        return new AudioOfflineOptionEntry(id, bitrate, mimeType, codecs, language, channelCount, sampleRate, trackKey,
                state);
    }

    /**
     * Creates a new text offline option entry.
     *
     * @param id        The representation ID.
     * @param bitrate   The bitrate of the track.
     * @param mimeType  The sample's mime type information.
     * @param codecs    The sample's codecs information.
     * @param language  The language as RFC5646 or ISO639-2 language code.
     * @param trackKey  The track key for this track.
     * @param state     The state of the offline option entry at creation time.
     * @return text offline option entry
     */
    public static TextOfflineOptionEntry createTextEntry(String id, int bitrate, String mimeType, String codecs,
                                                         String language, TrackKey trackKey, OfflineOptionEntryState state) {
        // Text entries take only the base fields.
        return new TextOfflineOptionEntry(id, bitrate, mimeType, codecs, language, trackKey, state);
    }

    /**
     * Gets the track key
     *
     * @param entry entry for which the track key shall be returned
     * @return track key
     */
    public static TrackKey getTrackKey(OfflineOptionEntry entry) {
        // Exposes the package-private getter to other packages. A null entry throws
        // NullPointerException here.
        return entry.getTrackKey();
    }
}
