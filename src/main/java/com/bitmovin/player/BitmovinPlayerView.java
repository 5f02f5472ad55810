package com.bitmovin.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bitmovin.player.api.UserInterfaceAPI;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.StyleConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.PlayerUIJavaScriptInterface;
import com.bitmovin.player.ui.PlayerUIListener;
import com.bitmovin.player.vr.VrRenderer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import org.json.JSONObject;

/**
 * Shows a player: the video surface, the ad container and, on top, the web UI. The web UI is a
 * page in a WebView that links the style configuration's stylesheets and script; the script
 * reaches the player through the bridge registered as window.PlayerUI.
 */
public class BitmovinPlayerView extends FrameLayout implements UserInterfaceAPI, PlayerUIListener {

    private static final String ASSET_BASE_URL = "file:///android_asset/";
    private static final String BRIDGE_NAME = "PlayerUI";

    private final BitmovinPlayer player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AspectRatioFrameLayout videoLayout;
    private final FrameLayout adContainer;
    private final WebView webView;
    private final VrRenderer vrRenderer = new VrRenderer();
    private FullscreenHandler fullscreenHandler;

    /**
     * The page last loaded into the WebView; an unchanged style configuration does not reload it.
     */
    private String loadedPage;
    private boolean uiVisible = true;
    private String posterUrl;
    private boolean posterForced;
    private boolean posterVisible;

    /**
     * Setup changes the configuration; the page is rebuilt with its stylesheets and script.
     */
    private final OnConfigurationUpdatedListener configurationUpdatedListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateVrRenderer();
                    loadUi();
                }
            });
        }
    };

    private final OnVideoSizeChangedListener videoSizeChangedListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final VideoSizeChangedEvent event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoLayout.setAspectRatio(event.getAspectRatio());
                }
            });
        }
    };

    /**
     * A poster that is not forced is hidden once playback starts.
     */
    private final OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent event) {
            if (!posterForced && posterVisible) {
                posterVisible = false;
                applyPoster();
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BitmovinPlayerView(Context context, BitmovinPlayer player) {
        super(context);
        this.player = player;
        setBackgroundColor(Color.BLACK);

        videoLayout = new AspectRatioFrameLayout(context);
        videoLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        SurfaceView surfaceView = new SurfaceView(context);
        videoLayout.addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(videoLayout);

        adContainer = new FrameLayout(context);
        addView(adContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PlayerUIJavaScriptInterface(player, this, this, player), BRIDGE_NAME);
        addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        player.setSurface(surfaceView.getHolder());
        player.setAdViewGroup(adContainer);
        player.addEventListener(configurationUpdatedListener);
        player.addEventListener(videoSizeChangedListener);
        player.addEventListener(playListener);

        updateVrRenderer();
        loadUi();
    }

    /**
     * A VR source gets the renderer, whose frames turn the viewing direction; other sources none.
     */
    private void updateVrRenderer() {
        SourceItem item = player.getConfig().getSourceItem();
        boolean vr = item != null && item.getVrConfiguration().getVrContentType() != VRContentType.NONE;
        player.setVrRenderer(vr ? vrRenderer : null);
    }

    /**
     * Loads the web UI page unless the same page is already loaded. The page links the style
     * sheet, then the supplemental style sheet if one is set, then the script.
     */
    private void loadUi() {
        StyleConfiguration style = player.getConfig().getStyleConfiguration();
        updateUiVisibility();
        if (!style.isUiEnabled()) {
            return;
        }

        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        appendStylesheet(page, style.getPlayerUiCss());
        appendStylesheet(page, style.getSupplementalPlayerUiCss());
        page.append("</head><body>");
        if (style.getPlayerUiJs() != null) {
            page.append("<script src=\"").append(TextUtils.htmlEncode(style.getPlayerUiJs())).append("\"></script>");
        }
        page.append("</body></html>");

        String html = page.toString();
        if (html.equals(loadedPage)) {
            return;
        }
        loadedPage = html;
        webView.loadDataWithBaseURL(ASSET_BASE_URL, html, "text/html", "UTF-8", null);
    }

    private static void appendStylesheet(StringBuilder page, String url) {
        if (url != null) {
            page.append("<link rel=\"stylesheet\" href=\"").append(TextUtils.htmlEncode(url)).append("\">");
        }
    }

    private void updateUiVisibility() {
        boolean visible = uiVisible && player.getConfig().getStyleConfiguration().isUiEnabled();
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the poster as the background of the web UI page.
     */
    private void applyPoster() {
        final String background = posterVisible && posterUrl != null
                ? "url(" + JSONObject.quote(posterUrl) + ") center / contain no-repeat"
                : "";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("document.body.style.background = " + JSONObject.quote(background) + ";", null);
            }
        });
    }

    /**
     * Bridge calls arrive on the WebView's bridge thread; views are only touched on the main
     * thread.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Sets the handler that carries out fullscreen requests. Without one, fullscreen requests
     * are ignored.
     */
    public void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
        this.fullscreenHandler = fullscreenHandler;
    }

    /* Lifecycle, forwarded by the hosting fragment or activity. */

    public void onResume() {
        webView.onResume();
        if (fullscreenHandler != null) {
            fullscreenHandler.onResume();
        }
    }

    public void onPause() {
        webView.onPause();
        if (fullscreenHandler != null) {
            fullscreenHandler.onPause();
        }
    }

    public void onDestroy() {
        player.removeEventListener(configurationUpdatedListener);
        player.removeEventListener(videoSizeChangedListener);
        player.removeEventListener(playListener);
        player.setVrRenderer(null);
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView.destroy();
        if (fullscreenHandler != null) {
            fullscreenHandler.onDestroy();
        }
    }

    /* PlayerUIListener */

    @Override
    public void uiReady() {
        // A new page starts without the poster, so it is applied again.
        if (posterVisible) {
            applyPoster();
        }
    }

    @Override
    public void setUiSizes(double width, double height) {
        // The web UI covers the whole view, so its size needs no native change.
    }

    /* UserInterfaceAPI */

    @Override
    public void setUiVisible(final boolean value) {
        uiVisible = value;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUiVisibility();
            }
        });
    }

    @Override
    public boolean isUiVisible() {
        return uiVisible && player.getConfig().getStyleConfiguration().isUiEnabled();
    }

    /**
     * @param url   the poster image; null removes the poster
     * @param force true to keep the poster shown during playback
     */
    @Override
    public void setPosterImage(String url, boolean force) {
        posterUrl = url;
        posterForced = force;
        posterVisible = url != null && (force || !player.isPlaying());
        applyPoster();
    }

    @Override
    public void enterFullscreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullscreenHandler != null) {
                    fullscreenHandler.onFullscreenRequested();
                }
            }
        });
    }

    @Override
    public void exitFullscreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullscreenHandler != null) {
                    fullscreenHandler.onFullscreenExitRequested();
                }
            }
        });
    }

    @Override
    public boolean isFullscreen() {
        return fullscreenHandler != null && fullscreenHandler.isFullScreen();
    }

    /* Picture-in-picture is not offered by this view. */

    @Override
    public void enterPictureInPicture() {
    }

    @Override
    public void exitPictureInPicture() {
    }

    @Override
    public boolean isPictureInPicture() {
        return false;
    }

    @Override
    public boolean isPictureInPictureAvailable() {
        return false;
    }
}
