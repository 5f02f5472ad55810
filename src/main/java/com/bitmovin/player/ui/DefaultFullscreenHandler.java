/*
 * Switches an activity between a landscape fullscreen mode and portrait by setting the requested
 * orientation and the window decor view's system UI flags. Both fullscreen callbacks go through
 * applyFullscreen, which records the state, sets the orientation and then posts the flag update.
 * The flags come from FullscreenUtil; when immersive mode is off, the sticky immersive bit is
 * removed before they are applied.
 */
package com.bitmovin.player.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.bitmovin.player.BitmovinPlayerView;

/**
 * Default fullscreen handler to be used in fullscreen related callbacks
 */
public class DefaultFullscreenHandler implements FullscreenHandler {

    private Activity activity;
    private View decorView;
    private BitmovinPlayerView playerView;

    private boolean immersiveEnabled;
    /**
     * Stays true in this class; FullscreenUtil reads it only below KITKAT.
     */
    private boolean hideNavigation = true;
    private boolean fullScreen;

    /**
     * The default constructor
     * @param activity  the source activity
     * @param playerView    the player view that will go fullscreen
     */
    public DefaultFullscreenHandler(Activity activity, BitmovinPlayerView playerView) {
        // This constructor enables immersive mode.
        this(activity, playerView, true);
    }


    /**
     * The default constructor
     * @param activity  the source activity
     * @param playerView    the player view that will go fullscreen
     */
    public DefaultFullscreenHandler(Activity activity, BitmovinPlayerView playerView, boolean enableImmersive) {
        this.activity = activity;
        this.playerView = playerView;
        this.immersiveEnabled = enableImmersive;

        // The decor view is fetched once here, so the activity must already have a window when the
        // handler is built.
        decorView = this.activity.getWindow().getDecorView();
    }

    private void applyFullscreen(final boolean fullScreen) {
        // Recorded before the side effects, so isFullScreen reflects the request at once.
        this.fullScreen = fullScreen;

        setOrientation(fullScreen);

        updateSystemUi(fullScreen);

        refreshLayout(fullScreen);
    }

    private void setOrientation(boolean fullScreen) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (fullScreen) {
            // A display already at 270 degrees asks for reverse landscape; any other rotation,
            // portrait included, asks for normal landscape. Leaving fullscreen always requests
            // portrait.
            if (rotation != Surface.ROTATION_270) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void updateSystemUi(final boolean fullScreen) {
        // Posted to the decor view's queue, so the flags are set on that view's thread after its
        // pending work.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int visibility = FullscreenUtil.getSystemUiVisibilityFlags(fullScreen, hideNavigation);
                // Without immersive mode the bars are hidden, but not in the sticky way.
                if (!immersiveEnabled) {
                    // Example: entering fullscreen on KITKAT or later yields both layout flags,
                    // fullscreen, hide navigation and immersive sticky, and with immersive off
                    // only the sticky bit is cleared. Leaving fullscreen yields 0, which shows the
                    // bars again.
                    visibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                decorView.setSystemUiVisibility(visibility);
            }
        });
    }

    private void refreshLayout(final boolean fullScreen) {
        if (playerView.getParent() instanceof ViewGroup) {
            try {
                ((ViewGroup) playerView.getParent()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFullscreenRequested() {
        applyFullscreen(true);
    }

    @Override
    public void onFullscreenExitRequested() {
        applyFullscreen(false);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }
}
