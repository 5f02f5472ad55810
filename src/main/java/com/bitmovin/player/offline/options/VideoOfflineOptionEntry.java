package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

/**
 * Video offline option entry holding the state information as well as the action information for a video option.
 */
public class VideoOfflineOptionEntry extends OfflineOptionEntry {

    private final int width;
    private final int height;
    /**
     * Frame rate is a float, unlike the integer width and height.
     */
    private final float frameRate;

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
     * @param trackKey  The track key.
     * @param state     The state of the offline option entry at creation time.
     */
    VideoOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, int width,
                            int height, float frameRate, TrackKey trackKey, OfflineOptionEntryState state) {
        // Width, height and frame rate sit between language and track key in the argument list.
        // Callers and clone must keep that order, since width and height share a type and a swap
        // still compiles.
        super(id, bitrate, mimeType, codecs, language, trackKey, state);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /**
     * Gets the track's video width.
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the track's video height.
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the track's video frame rate.
     *
     * @return frame rate
     */
    public float getFrameRate() {
        return frameRate;
    }

    /**
     * Clones the offline option entry.
     *
     * @return the cloned entry
     */
    @Override
    protected VideoOfflineOptionEntry clone() {
        // Argument order must match the constructor. The action is not copied, so the new entry
        // starts with none while state and track key are kept.
        return new VideoOfflineOptionEntry(getId(),
                getBitrate(),
                getMimeType(),
                getCodecs(),
                getLanguage(),
                getWidth(),
                getHeight(),
                getFrameRate(),
                getTrackKey(),
                getState());
    }
}
