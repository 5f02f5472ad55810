/*
 * Formats playback times as clock strings and tells whether a player configuration's first source
 * item carries VR content.
 */
package com.bitmovin.playerdemo.input;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRContentType;

import java.util.Locale;

public final class PlayerUtils {
    /**
     * For 3725 seconds, hours is 1, minutes 2 and seconds 5, giving "1:02:05"; for 65 seconds,
     * hours is 0, giving "01:05". Minutes are zero-padded, hours are not.
     */
    public static String formatTime(int seconds) {
        int minutes = (seconds % 3600) / 60;
        int hours = seconds / 3600;

        String ret;

        if (hours < 1) {
            ret = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds % 60);
        } else {
            ret = String.format(Locale.ENGLISH,  "%d:%02d:%02d", hours, minutes, seconds % 60);
        }

        return ret;
    }

    public static boolean hasVrSource(PlayerConfiguration playerConfiguration) {
        if (playerConfiguration == null || playerConfiguration.getSourceConfiguration() == null) {
            return false;
        }

        // Only the first source item is inspected, and later items are ignored.
        SourceItem sourceItem = playerConfiguration.getSourceConfiguration().getFirstSourceItem();
        return isVrItem(sourceItem);
    }

    public static boolean isVrItem(SourceItem sourceItem) {
        // Each link of the chain is null-checked; a VR configuration whose content type is NONE
        // counts as non-VR.
        return (sourceItem != null &&
                sourceItem.getVrConfiguration() != null &&
                sourceItem.getVrConfiguration().getVrContentType() != null &&
                sourceItem.getVrConfiguration().getVrContentType() != VRContentType.NONE);
    }
}
