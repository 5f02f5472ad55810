// Stand-in for the IMA SDK (older API): the view group and the app's video player that ads use.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    private VideoAdPlayer player;

    AdDisplayContainer() {
    }

    /**
     * The real SDK draws its ad controls in this view group; this stand-in draws none.
     */
    public void setAdContainer(ViewGroup container) {
    }

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    VideoAdPlayer getPlayer() {
        return player;
    }
}
