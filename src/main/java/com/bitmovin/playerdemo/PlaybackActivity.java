/*
 * Sets up and drives playback of one source. onCreate reads the JSON player configuration, the
 * title and a detail map from the launching intent, fills in the poster and the details list, and
 * adds a player fragment. onPostCreate then forces that fragment in before it registers listeners
 * and configures the player. Player events act on resumeState: a theme change records play state
 * and position, then runs setup again. The ready event seeks back, and the following seek or
 * time-shift event resumes playback and hides the loading overlay. Rotating to landscape forces
 * fullscreen, and returning to portrait restores the earlier mode.
 */
package com.bitmovin.playerdemo;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerFragment;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.TimeShiftedEvent;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.playerdemo.adapter.DetailAdapter;
import com.bitmovin.playerdemo.callback.SelectionCallback;
import com.bitmovin.playerdemo.dialog.ThemePickerDialog;
import com.bitmovin.playerdemo.fullscreen.FullscreenController;
import com.bitmovin.playerdemo.input.DisplayUtils;
import com.bitmovin.playerdemo.input.PlayerUtils;
import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;
import com.bitmovin.playerdemo.catalog.model.Attribute;
import com.bitmovin.playerdemo.catalog.model.Metric;
import com.bitmovin.playerdemo.theme.PlayerTheme;
import com.bitmovin.playerdemo.view.BackgroundView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays back a media source. The player configuration, the title and the details are passed
 * to the activity as extras of the launching intent.
 */
public class PlaybackActivity extends BaseActivity implements SelectionCallback {

    private static final String TAG = "PlaybackActivity";

    /**
     * Built in onCreate only when the intent carries a configuration that fromJSON accepts.
     * Otherwise it stays null.
     */
    private PlaybackItem playbackData;

    private BitmovinPlayerFragment playerFragment;
    private BackgroundView backgroundView;
    private RecyclerView detailsRecyclerView;
    /**
     * populateDetails appends rows here and then notifies the adapter that bindViews built on this
     * list.
     */
    private List<Attribute> detailItems;
    private TextView titleView;
    private TextView durationView;
    private LinearLayout loadingIndicator;
    /**
     * Assigned only when the fragment has a player view. onWindowFocusChanged checks it for null.
     */
    private FullscreenController fullscreenHandler;
    /**
     * Main-looper handler assigned in onCreate. It runs the delayed overlay hide and the delayed
     * orientation reset.
     */
    private Handler handler;

    /**
     * Whether the view was already fullscreen when the device turned to landscape. Portrait then
     * exits only the fullscreen that the rotation itself turned on.
     */
    private boolean wasFullscreen;
    /**
     * Theme last applied. It starts at Default and is handed to the picker dialog.
     */
    private PlayerTheme theme = PlayerTheme.Default;

    /**
     * Snapshot taken by applyTheme: enabled holds whether the player was playing, and value holds
     * the position. Null means no resume is pending, so the seek listeners do nothing.
     */
    private Metric resumeState;
    /**
     * After each setup: seek back to a pending resume position, or just hide the overlay, then
     * show the duration.
     */
    private OnReadyListener onReadyListener = new OnReadyListener() {
        @Override
        public void onReady(ReadyEvent event) {
            restorePlaybackPosition(playerFragment.getPlayer());
            updateDuration();
        }
    };
    /**
     * Seek completion for VOD, and time-shift completion for live below, both finish the resume
     * sequence that the ready listener started.
     */
    private OnSeekedListener onSeekedListener = new OnSeekedListener() {
        @Override
        public void onSeeked(SeekedEvent event) {
            resumeAfterSeek();
        }
    };
    private OnTimeShiftedListener onTimeShiftedListener = new OnTimeShiftedListener() {
        @Override
        public void onTimeShifted(TimeShiftedEvent event) {
            resumeAfterSeek();
        }
    };
    /**
     * VR sources get gyroscope control as soon as the source has loaded.
     */
    private OnSourceLoadedListener onSourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            if (PlayerUtils.isVrItem(event.getSourceItem())) {
                playerFragment.getPlayer().enableGyroscope();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are bound before the intent is read, because loadPoster and populateDetails
        // write into them.
        super.onCreate(savedInstanceState);

        BitmovinCastManager.getInstance().updateContext(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        bindViews();

        Intent intent = getIntent();
        // Without an intent nothing more is set up: no title, no handler and no player fragment.
        if (intent == null) {
            return;
        }

        String configurationJson = intent.getStringExtra("config");
        if (!TextUtils.isEmpty(configurationJson)) {
            @SuppressWarnings("unchecked")
            Map<String, String> serializableMetaData =
                    (Map<String, String>) intent.getSerializableExtra("details");
            // Copied into a TreeMap, which orders the entries by key. A missing extra stays null.
            TreeMap<String, String> metaData = serializableMetaData == null ? null
                    : new TreeMap<>(serializableMetaData);
            PlayerConfiguration configuration = PlayerConfiguration.fromJSON(configurationJson);
            if (configuration != null) {
                // A VR source on a device without OpenGL ES 2.0 gets a toast on the application
                // context, because the activity finishes at once.
                if (PlayerUtils.hasVrSource(configuration) && !isGles2Supported()) {
                    showResToast(R.string.alert_gles2_not_supported, true);
                    finish();
                    return;
                }
                playbackData = PlaybackItem.createWithMetadata(configuration, metaData);
                loadPoster();
                populateDetails();
            }
        }

        setTitle(intent.getStringExtra("title"));
        handler = new Handler(Looper.getMainLooper());

        // commit only schedules the replace. onPostCreate runs it before the player is touched.
        playerFragment = BitmovinPlayerFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, playerFragment).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Any exception during player setup is logged and the activity stays open.
        try {
            // Executes the pending replace so that the fragment's player and player view exist for
            // the calls below.
            getFragmentManager().executePendingTransactions();
            setupFullscreenHandler();
            registerPlayerListeners();
            playerFragment.getPlayer().setup(playbackData.getConfiguration());
            // When the activity is recreated, this seeks to the position stored by
            // onSaveInstanceState. If the key is absent it seeks to 0.0.
            if (savedInstanceState != null) {
                seekToPosition(playerFragment.getPlayer(), savedInstanceState.getDouble("playbackPosition", 0.0));
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not setup player.", e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the fragment exists there is no player position to store.
        if (playerFragment == null) {
            return;
        }
        // For live streams the stored value is the time shift, not the current time.
        // seekToPosition makes the same live check when it restores it.
        outState.putDouble("playbackPosition", getPlaybackPosition(playerFragment.getPlayer()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleOrientationChange(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playback, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_player_theme:
                showThemePicker();
                return true;
            // The up arrow enabled in onCreate behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // reapply the fullscreen flags when the window regains focus while in fullscreen
        if (hasFocus && fullscreenHandler != null && fullscreenHandler.isFullScreen()) {
            fullscreenHandler.applyFullscreen();
        }
    }

    /**
     * Called in onPostCreate before setup, so the source-loaded and ready events of the first load
     * reach these listeners.
     */
    private void registerPlayerListeners() {
        if (playerFragment == null) {
            return;
        }

        playerFragment.getPlayer().addEventListener(onSourceLoadedListener);
        playerFragment.getPlayer().addEventListener(onReadyListener);
        playerFragment.getPlayer().addEventListener(onSeekedListener);
        playerFragment.getPlayer().addEventListener(onTimeShiftedListener);
    }

    private boolean isGles2Supported() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the
            // lower 16. So 0x20000 means 2.0, and 0x30001 (3.1) also passes. With no
            // ActivityManager the answer is false.
            return info.reqGlEsVersion >= 0x20000;
        }
        return false;
    }

    private void showThemePicker() {
        ThemePickerDialog dialog = ThemePickerDialog.newInstance(this, theme);
        dialog.show(getFragmentManager(), "dialog_theme_picker");
    }

    /**
     * A new stylesheet takes effect through a full setup with the player's own config. The overlay
     * is shown first, and play state and position are recorded for the listeners to restore.
     * Default clears the supplemental CSS; any other theme sets its stylesheet URL.
     */
    private void applyTheme(PlayerTheme theme) {
        BitmovinPlayer player = playerFragment.getPlayer();
        if (player == null) {
            return;
        }

        this.theme = theme;
        showLoading();
        if (theme == PlayerTheme.Default) {
            player.getConfig().getStyleConfiguration().setSupplementalPlayerUiCss(null);
        } else {
            String css = theme.getStylesheetUrl();
            player.getConfig().getStyleConfiguration().setSupplementalPlayerUiCss(css);
        }

        // Recorded before setup so that the values come from the running playback.
        saveResumeState(player);
        player.setup(player.getConfig());
    }

    private void saveResumeState(BitmovinPlayer player) {
        if (player == null) {
            return;
        }
        // For example, a VOD paused at 42.5 stores (false, 42.5). After the reload the ready
        // listener seeks to 42.5, and resumeAfterSeek leaves it paused.
        resumeState = new Metric(player.isPlaying(), getPlaybackPosition(player));
    }

    private static double getPlaybackPosition(BitmovinPlayer player) {
        if (player == null) {
            return 0;
        }
        // A null player gives 0.
        return player.isLive() ? player.getTimeShift() : player.getCurrentTime();
    }

    private void restorePlaybackPosition(BitmovinPlayer player) {
        // With no pending resume, no seek follows whose event would hide the overlay, so it is
        // hidden here.
        if (player == null || resumeState == null) {
            hideLoadingDelayed();
            return;
        }
        seekToPosition(player, resumeState.getValue());
    }

    private static void seekToPosition(BitmovinPlayer player, double position) {
        // Live positions are time-shift offsets, as getPlaybackPosition stores them, so they go
        // through timeShift. VOD positions use seek.
        if (player.isLive()) {
            player.timeShift(position);
        } else {
            player.seek(position);
        }
    }

    /**
     * Calls play only if the player was playing before the theme change. Clearing resumeState
     * afterwards makes later user seeks and time shifts skip this method.
     */
    private void resumeAfterSeek() {
        if (resumeState == null) {
            return;
        }
        if (resumeState.getEnabled()) {
            playerFragment.getPlayer().play();
        }
        hideLoadingDelayed();
        resumeState = null;
    }

    private void showLoading() {
        // Does nothing when there is no overlay or it is already visible.
        if (loadingIndicator == null || loadingIndicator.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingDelayed() {
        // The hide runs 500 ms later on the main looper. Calls made before it runs each post their
        // own hide, and every one of them sets GONE.
        if (loadingIndicator == null || loadingIndicator.getVisibility() == View.GONE) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingIndicator.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void bindViews() {
        backgroundView = findViewById(R.id.bv_playback_container);
        loadingIndicator = findViewById(R.id.ll_loading_indicator);
        titleView = findViewById(R.id.tv_video_title);
        durationView = findViewById(R.id.tv_video_duration);
        detailsRecyclerView = findViewById(R.id.details_recycler_view);

        DividerItemDecoration itemDecor = new DividerItemDecoration(PlaybackActivity.this,
                DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(
                ContextCompat.getDrawable(PlaybackActivity.this, R.drawable.light_item_decorator));
        detailsRecyclerView.addItemDecoration(itemDecor);
        detailItems = new ArrayList<>();
        DetailAdapter adapter = new DetailAdapter(detailItems);
        detailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailsRecyclerView.setAdapter(adapter);
        // Runs once views are bound, because it looks up the video container.
        adjustVideoContainerMargin();
    }

    /**
     * The top margin is the action bar height, plus the status bar height from KitKat on, plus 16
     * up to KitKat. On KitKat itself both additions apply. For example, an action bar of 56 and a
     * status bar of 24 give 96 on KitKat, 80 above it and 72 below it.
     */
    private void adjustVideoContainerMargin() {
        int topMargin = DisplayUtils.getActionBarHeight(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topMargin += DisplayUtils.getStatusBarHeight(this);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            topMargin += 16;
        }

        View container = findViewById(R.id.rl_video_container);
        if (container != null) {
            // The cast requires the container's layout params to be ConstraintLayout params. Only
            // the top margin changes.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin,
                    topMargin,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);
        }
    }

    private void populateDetails() {
        if (playbackData == null) {
            return;
        }

        titleView.setText(playbackData.getSourceTitle());

        // Each metadata entry becomes one detail row, in the map's iteration order. Without
        // metadata the list is hidden and the empty hint is shown instead.
        if (playbackData.hasMetadata()) {
            for (Map.Entry<String, String> entry : playbackData.getMetadata().entrySet()) {
                detailItems
                        .add(new Attribute(entry.getKey(), entry.getValue()));
            }

            detailsRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            detailsRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.ll_details_empty_hint).setVisibility(View.VISIBLE);
        }
    }

    private void setupFullscreenHandler() {
        // Without a player view no controller is created, so fullscreenHandler stays null.
        if (playerFragment.getPlayerView() == null) {
            return;
        }
        fullscreenHandler = new FullscreenController(this);
        playerFragment.getPlayerView().setFullscreenHandler(fullscreenHandler);
    }

    private void loadPoster() {
        SourceItem sourceItem = playbackData.getSourceItem();
        // Falls back to the bundled generic poster when there is no source item or it has no
        // poster source.
        if (sourceItem == null || sourceItem.getPosterSource() == null) {
            Picasso.get().load(R.drawable.generic_poster).into(backgroundView);
            return;
        }
        Picasso.get().load(playbackData.getSourceItem().getPosterSource().getUrl()).into(backgroundView);
    }

    private void updateDuration() {
        // Live streams show the live label instead of a duration.
        if (playerFragment.getPlayer().isLive()) {
            durationView.setText(R.string.live);
            return;
        }
        // The duration is cast to int before formatting, which drops the fraction; for example,
        // 125.9 becomes 125.
        durationView.setText(PlayerUtils.formatTime((int) playerFragment.getPlayer().getDuration()));
    }

    private void handleOrientationChange(Configuration newConfig) {
        // Landscape records whether fullscreen was already on and enters it if not. Portrait exits
        // only when that record says it was off, so a fullscreen the user chose survives the round
        // trip.
        BitmovinPlayerView playerView = playerFragment.getPlayerView();
        if (playerView == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /* entering landscape */
            wasFullscreen = playerView.isFullscreen();
            if (!playerView.isFullscreen()) {
                // Posts nothing and keeps wasFullscreen as set here until the next landscape
                // change.
                playerFragment.getPlayerView().enterFullscreen();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* entering portrait */
            if (!wasFullscreen) {
                playerView.exitFullscreen();
            }

            /* reset a forced portrait orientation to unspecified after a delay,
             so the device follows its sensor again */
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void onSelected(String itemName) {
        if (TextUtils.isEmpty(itemName)) {
            return;
        }
        // Theme picker
        applyTheme(PlayerTheme.fromName(itemName));
    }
}
