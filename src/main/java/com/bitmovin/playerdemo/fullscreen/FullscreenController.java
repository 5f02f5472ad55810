package com.bitmovin.playerdemo.fullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.FullscreenUtil;
import com.bitmovin.playerdemo.R;

/**
 * Handles the player's fullscreen hooks for this activity. It toggles the system bars, action bar,
 * details panel, video margins and aspect ratio together.
 */
public class FullscreenController implements FullscreenHandler {
    private Activity activity;
    private View decorView;
    /**
     * Keyed by view id. Holds the margins a view had before fullscreen set them to zero.
     */
    private SparseArray<Margins> savedMargins;
    private boolean fullScreen;

    public FullscreenController(Activity activity) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.savedMargins = new SparseArray<>();

        // Save the original margins so they can be restored when leaving fullscreen
        RelativeLayout rlVideoContainer = this.activity.findViewById(R.id.rl_video_container);
        if (rlVideoContainer != null) {
            // The video container must sit in a ConstraintLayout, or this cast fails. Margins are
            // captured only here, so later changes to them are not restored.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rlVideoContainer.getLayoutParams();
            Margins margins = new Margins(params.leftMargin, params.rightMargin, params.topMargin, params.bottomMargin);
            savedMargins.append(rlVideoContainer.getId(), margins);
        }
    }

    @Override // Called when the video playback requests to enter fullscreen.
    public void onFullscreenRequested() {
        setFullscreen(true);
    }

    @Override // Called when the video playback requests to exit fullscreen.
    public void onFullscreenExitRequested() {
        setFullscreen(false);
    }

    @Override
    public void onPause() {
        // nothing to do
    }

    @Override // Called when the activity resumes to initialize the correct fullscreen and orientation state.
    public void onResume() {
        // Resuming in fullscreen only reapplies the bar flags, which may have been cleared while
        // the activity was away. Orientation and action bar are left as they are.
        if(isFullScreen()) {
            // If the player is in fullscreen, reapply the fullscreen system UI flags
            updateSystemUi(true);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // If the activity is in landscape while not in fullscreen, switch to fullscreen
            setFullscreen(true);
        }
    }

    @Override
    public void onDestroy() {
        // nothing to do
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /*
     * This method reapplies the fullscreen system UI flags, hiding the status bar and navigation bar.
     */
    public void applyFullscreen() {
        updateSystemUi(true);
    }

    private void setFullscreen(boolean fullscreen) {
        // Stored first so isFullScreen already reports the new state while the updates below run.
        this.fullScreen = fullscreen;

        updateOrientation(fullscreen);
        updateSystemUi(fullscreen);
        updateActionBar(fullscreen);
    }

    /*
     * This method updates the orientation of the app based on the current playback mode (fullscreen or not fullscreen).
     * When leaving fullscreen while in landscape, the orientation will be set to portrait. Entering fullscreen
     * leaves the orientation unchanged.
     */
    private void updateOrientation(boolean fullscreen) {

        if(fullscreen) {
            return;
        } else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // This locks the activity to portrait; no code here requests another orientation
            // later.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /*
     * This method hides or shows the status toolbar and navigation bar based on the current fullscreen state
     */
    private void updateSystemUi(boolean fullscreen) {
        final int flags = FullscreenUtil.getSystemUiVisibilityFlags(fullscreen, true);

        // Posted to the decor view so the flags are set on the UI thread, whichever thread calls
        // this.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                decorView.setSystemUiVisibility(flags);
            }
        });
    }

    /*
     * Updates the Toolbar so that when the app is in fullscreen mode the video will take up the whole screen,
     * and when the app is not in fullscreen it will be as big as the 16:9 ratio video allows.
     */
    @SuppressLint("RestrictedApi")
    private void updateActionBar(boolean fullscreen) {
        // Only AppCompat activities pass this check. For any other activity the action bar,
        // margins, details panel and ratio all stay unchanged.
        if(!(activity instanceof AppCompatActivity)) {
            return;
        }

        Looper mainLooper = Looper.getMainLooper();
        // On the main thread the changes run inline; from any other thread they are posted to the
        // main looper, since views may only be touched there.
        boolean onUiThread = Looper.myLooper() == mainLooper;
        ActionBarRunnable actionBarRunnable = new ActionBarRunnable((AppCompatActivity) activity, fullscreen);

        if (onUiThread) {
            actionBarRunnable.run();
        } else {
            Handler handler = new Handler(mainLooper);
            handler.post(actionBarRunnable);
        }
    }

    private class ActionBarRunnable implements Runnable {
        private AppCompatActivity activity;
        private boolean fullScreen;

        private ActionBarRunnable(AppCompatActivity activity, boolean fullScreen) {
            this.activity = activity;
            this.fullScreen = fullScreen;
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void run() {
            ActionBar actionBar = activity.getSupportActionBar();

            if (actionBar != null) {
                // With animation off the bar hides or shows at once, in step with the immediate
                // margin and ratio change.
                actionBar.setShowHideAnimationEnabled(false);
                if(fullScreen) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }

            RelativeLayout rlVideoContainer = activity.findViewById(R.id.rl_video_container);
            if (rlVideoContainer != null) {
                if(fullScreen) {
                    ConstraintLayout.LayoutParams videoContainerParams = (ConstraintLayout.LayoutParams) rlVideoContainer.getLayoutParams();
                    videoContainerParams.setMargins(0,0,0,0);
                } else {
                    // Falls back to zero margins if none were saved, e.g. if the container was
                    // absent when the controller was built.
                    Margins margins = savedMargins.get(rlVideoContainer.getId(), new Margins(0,0,0,0));
                    ConstraintLayout.LayoutParams videoContainerParams = (ConstraintLayout.LayoutParams) rlVideoContainer.getLayoutParams();
                    // setMargins takes left, top, right, bottom, which differs from the Margins
                    // constructor order.
                    videoContainerParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
                }
            }

            View llDetailsContainer = activity.findViewById(R.id.ll_details_container);
            if (llDetailsContainer != null) {
                llDetailsContainer.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            }

            // The playback container must be a ConstraintLayout; if it is missing, the ratio
            // change is skipped.
            applyTransition((ConstraintLayout) activity.findViewById(R.id.bv_playback_container));
        }

        private void applyTransition(ConstraintLayout constraintLayout) {
            if(constraintLayout == null) {
                return;
            }

            final ConstraintSet constraintSet = new ConstraintSet();
            // Cloning keeps every current constraint so only the video ratio changes.
            constraintSet.clone(constraintLayout);

            if(fullScreen) {
                // An empty ratio clears it, letting the container fill its constraints.
                constraintSet.setDimensionRatio(R.id.rl_video_container, "");
            } else {
                // "H" derives height from width: a container 1080 pixels wide gets about 607
                // pixels of height.
                constraintSet.setDimensionRatio(R.id.rl_video_container, "H,16:9");
            }

            constraintSet.applyTo(constraintLayout);
        }
    }

    /**
     * Fields are in left, right, top, bottom order, matching the constructor.
     */
    private class Margins {
        int left;
        int right;
        int top;
        int bottom;

        private Margins(final int left, final int right, final int top, final int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
