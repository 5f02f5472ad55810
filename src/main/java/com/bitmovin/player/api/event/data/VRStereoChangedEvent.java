package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs after stereo was enabled or disabled.
 */
public class VRStereoChangedEvent extends BitmovinPlayerEvent {
    @SerializedName("stereo")
    private boolean stereo;

    /**
     * @param stereo whether stereo has been enabled or disabled.
     * */
    public VRStereoChangedEvent(boolean stereo) {
        // A primitive, so the event always carries true or false and has no "unknown" state.
        this.stereo = stereo;
    }

    /**
     * Returns whether stereo has been enabled or disabled.
     *
     * @return whether stereo has been enabled or disabled.
     */
    public boolean isStereo() {
        return stereo;
    }
}
