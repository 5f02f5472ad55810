/*
 * Application class that sets up cast support once when the process starts, before any activity
 * runs.
 */
package com.bitmovin.playerdemo;

import android.support.multidex.MultiDexApplication;

import com.bitmovin.player.cast.BitmovinCastManager;

public class BitmovinApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initiate Cast availability at app start
        BitmovinCastManager.initialize();
    }
}
