/*
 * Maps a one-based selector position to a player media source type; any position outside 1 to 4
 * gives null, so callers must check.
 */
package com.bitmovin.playerdemo.input;

import com.bitmovin.player.config.media.MediaSourceType;

public final class MediaSourceMapper {
    public static MediaSourceType toSourceType(int position) {
        switch(position) {
            case 1:
                return MediaSourceType.DASH;
            case 2:
                return MediaSourceType.SMOOTH;
            case 3:
                return MediaSourceType.HLS;
            case 4:
                return MediaSourceType.PROGRESSIVE;
            default:
                return null;
        }
    }
}
