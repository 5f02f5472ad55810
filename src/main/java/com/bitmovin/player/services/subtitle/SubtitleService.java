package com.bitmovin.player.services.subtitle;

import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.services.Service;

/**
 * The subtitle tracks of the current source and the selection among them.
 */
public interface SubtitleService extends Service {

    /**
     * The "off" entry: listed first and selected while no subtitles are shown. Its id "off" is
     * not the id of any track of a source.
     */
    SubtitleTrack noTrack = new SubtitleTrack(null, "off", "off", false, null);

    SubtitleTrack[] getTracks();

    void addTrack(SubtitleTrack track);

    void removeTrack(String id);

    void selectTrack(String id);

    SubtitleTrack getSelectedTrack();
}
