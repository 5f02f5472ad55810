/*
 * Defines the audio quality operations shared by the local and remote audio services, with
 * AUTO_QUALITY (id "auto", bitrate 0) as the automatic-selection entry.
 */
package com.bitmovin.player.services.quality.audio;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.services.quality.QualityControl;

public interface AudioQualityControl extends QualityControl {

    AudioQuality AUTO_QUALITY = new AudioQuality("auto", "auto", 0);

    AudioQuality getSelectedAudioQuality();

    void selectAudioQuality(String quality);

    AudioQuality[] getAudioQualities();

    void resetPendingQuality();
}
