package com.bitmovin.playerdemo;

import android.support.h.b_2;

import com.bitmovin.player.cast.BitmovinCastManager;

/**
 * The cast manager is initialized once per process, before DashboardActivity calls getInstance on
 * it.
 */
public class BitmovinApplication extends b_2 {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initiate Cast availability at app start
        BitmovinCastManager.initialize();
    }
}
