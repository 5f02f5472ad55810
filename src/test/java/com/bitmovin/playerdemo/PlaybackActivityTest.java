/*
 * Launches PlaybackActivity with a JSON configuration for DASH manifests and a poster served by a
 * LocalServer. It checks title, details, duration text, themes, fullscreen on rotation, GLES
 * refusal and casting. start() keeps the ActivityController in controller, through which
 * fragment() and player() reach the embedded player. Most tests wait for the loading indicator to
 * hide before acting, and tearDown ends any cast session before finishing the activity and
 * stopping the server.
 */
package com.bitmovin.playerdemo;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerFragment;
import com.bitmovin.player.LocalServer;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.cast.ExpandedControllerActivity;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.ui.PlayerUIJavaScriptInterface;
import com.bitmovin.playerdemo.samples.PlaybackItemFactory;
import com.bitmovin.playerdemo.theme.PlayerTheme;
import com.google.android.gms.cast.framework.CastContext;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.bitmovin.player.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    /**
     * A minimal 20 s static manifest with one video representation; setUp derives the live
     * manifest from it by swapping its type and duration attributes.
     */
    private static final String VOD = "<MPD type=\"static\" mediaPresentationDuration=\"PT20S\"><Period>"
            + "<AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v\" bandwidth=\"1000\" width=\"16\""
            + " height=\"9\"/></AdaptationSet></Period></MPD>";

    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Paths seen by the server's body(); the VOD test uses it to confirm that the poster was
     * fetched.
     */
    private final Set<String> requested = Collections.synchronizedSet(new HashSet<String>());
    private LocalServer server;
    private ActivityController<PlaybackActivity> controller;

    @Before
    public void setUp() throws Exception {
        files.put("/vod.mpd", VOD.getBytes(StandardCharsets.UTF_8));
        // Replacing the static type and duration with dynamic plus a timeshift buffer turns the
        // same content into a live manifest.
        files.put("/live.mpd", VOD.replace("type=\"static\" mediaPresentationDuration=\"PT20S\"",
                "type=\"dynamic\" timeShiftBufferDepth=\"PT30S\"").getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 32×18 PNG, so the poster can be decoded and shown.
        Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        files.put("/poster.png", png.toByteArray());
        server = new LocalServer(files) {
            @Override
            protected Object body(String path, String query) {
                requested.add(path);
                return super.body(path, query);
            }
        };
        LocalServer.useLicenseUrl(server.url("/licensing"));
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // CastContext is a shared instance, so a session left by the cast test is ended before the
        // next test.
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
        if (controller != null) {
            // Runs the remaining lifecycle steps for the activity a test started, if any.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void vodShowsTitleDetailsPosterAndDurationOnceReady() throws Exception {
        Map<String, String> details = new HashMap<>();
        details.put("Codec", "AVC");
        details.put("Audio", "AAC");
        PlaybackActivity activity = start("/vod.mpd", details);
        // The player got its source URL from the JSON configuration in the intent.
        assertEquals(server.url("/vod.mpd"), player().getConfig().getSourceItem().getDashSource().getUrl());
        assertEquals("Samples", activity.getTitle().toString());
        assertEquals("Local", ((TextView) activity.findViewById(R.id.tv_video_title)).getText().toString());
        // Two detail entries give two adapter items.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.details_recycler_view))
                .getAdapter().getItemCount());

        waitForLoadingHidden(activity);
        // mediaPresentationDuration PT20S is shown as 00:20 once loading is done.
        assertEquals("00:20", ((TextView) activity.findViewById(R.id.tv_video_duration)).getText().toString());
        ImageView background = activity.findViewById(R.id.ic_iv_background);
        // The poster arrives asynchronously, so the test waits for the drawable and then confirms
        // the server was asked for it.
        waitFor(50, () -> background.getDrawable() != null);
        assertTrue(requested.contains("/poster.png"));
    }

    @Test
    public void liveWithoutDetailsShowsLiveAndTheEmptyHint() throws Exception {
        PlaybackActivity activity = start("/live.mpd", null);
        // With null details, the empty hint is already visible before loading ends.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_details_empty_hint).getVisibility());
        waitForLoadingHidden(activity);
        // A dynamic manifest shows the live label instead of a duration.
        assertEquals(activity.getString(R.string.live),
                ((TextView) activity.findViewById(R.id.tv_video_duration)).getText().toString());
    }

    @Test
    public void rainbowThemeSetsUpAgainAndResumes() throws Exception {
        PlaybackActivity activity = start("/vod.mpd", null);
        waitForLoadingHidden(activity);
        player().play();
        // 3 s of simulated main-looper time must move playback past 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        double position = player().getCurrentTime();
        assertTrue(position > 1);

        // Opens the theme picker, picks the view tagged Rainbow and confirms with the positive
        // button.
        shadowOf(activity).clickMenuItem(R.id.action_player_theme);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("dialog_theme_picker")).getDialog();
        dialog.getWindow().getDecorView().findViewWithTag(PlayerTheme.Rainbow).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing a theme sets the player up again, so the loading indicator shows once more and
        // the style configuration names the rainbow CSS asset.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_loading_indicator).getVisibility());
        assertEquals("file:///android_asset/rainbow-ui.css",
                player().getConfig().getStyleConfiguration().getSupplementalPlayerUiCss());
        waitForLoadingHidden(activity);
        // Playback resumes from at least the position reached before the theme change.
        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentTime() >= position);
        // The player UI's WebView is found in the player view's tree, and the HTML it last loaded
        // must refer to the new stylesheet.
        WebView ui = find((ViewGroup) fragment().getPlayerView(), WebView.class);
        assertTrue(shadowOf(ui).getLastLoadDataWithBaseURL().data.contains("rainbow-ui.css"));
    }

    @Test
    public void themePickerRebuiltAfterARestoreStillSetsTheTheme() throws Exception {
        waitForLoadingHidden(start("/vod.mpd", null));
        // The picker is opened and the activity recreated. The restored dialog fragment, found by
        // the same tag, must still apply the theme to the new player.
        shadowOf(controller.get()).clickMenuItem(R.id.action_player_theme);
        shadowOf(Looper.getMainLooper()).idle();
        PlaybackActivity activity = controller.recreate().get();
        waitForLoadingHidden(activity);

        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("dialog_theme_picker")).getDialog();
        dialog.getWindow().getDecorView().findViewWithTag(PlayerTheme.Rainbow).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/rainbow-ui.css",
                player().getConfig().getStyleConfiguration().getSupplementalPlayerUiCss());
    }

    @Test
    public void landscapeEntersFullscreenAndPortraitLeavesItUnlessItWasOnBefore() throws Exception {
        PlaybackActivity activity = start("/vod.mpd", null);
        waitForLoadingHidden(activity);
        // Landscape enters fullscreen and hides both the action bar and the details.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(fragment().getPlayerView().isFullscreen());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_details_container).getVisibility());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertFalse(fragment().getPlayerView().isFullscreen());
        assertTrue(activity.getSupportActionBar().isShowing());

        // Once fullscreen was entered by hand, a landscape and portrait round trip leaves it on.
        fragment().getPlayerView().enterFullscreen();
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertTrue(fragment().getPlayerView().isFullscreen());
    }

    @Test
    public void vrSampleWithoutGles2IsRefused() {
        // Robolectric's device reports no GLES version (reqGlEsVersion 0).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("config", JsonConverter.getInstance().toJson(
                        PlaybackItemFactory.playhouseVr("VR").getConfiguration(), PlayerConfiguration.class));
        // Setup with the VR sample's configuration ends with the activity finishing and the GLES 2
        // toast.
        controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.alert_gles2_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castButtonChoosesTheReceiverAndTheControllerDialogStopsCasting() throws Exception {
        PlaybackActivity activity = start("/vod.mpd", null);
        waitForLoadingHidden(activity);
        List<Object> events = new ArrayList<>();
        // Cast start and stop events are collected in arrival order.
        player().addEventListener((OnCastStartedListener) events::add);
        player().addEventListener((OnCastStoppedListener) events::add);
        // The test calls the cast methods of the WebView's PlayerUI JavaScript interface directly.
        PlayerUIJavaScriptInterface bridge = (PlayerUIJavaScriptInterface) shadowOf(
                find((ViewGroup) fragment().getPlayerView(), WebView.class)).getJavascriptInterface("PlayerUI");

        bridge.castVideo();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = castDialog(activity, "MediaRouteChooserDialogFragment");
        int receiver = 0;
        // Scans the chooser list for the route named "Cast receiver" and clicks it.
        while (!"Cast receiver".equals(chooser.getListView().getItemAtPosition(receiver))) {
            receiver++;
        }
        chooser.getListView().performItemClick(null, receiver, receiver);
        // Casting must be on with exactly one event, a CastStartedEvent.
        waitFor(50, () -> player().isCasting() && events.size() == 1);
        assertTrue(events.get(0) instanceof CastStartedEvent);

        bridge.castStop();
        shadowOf(Looper.getMainLooper()).idle();
        // castStop opens the route controller dialog; pressing its positive button must end
        // casting and add a CastStoppedEvent.
        castDialog(activity, "MediaRouteControllerDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(50, () -> !player().isCasting() && events.size() == 2);
        assertTrue(events.get(1) instanceof CastStoppedEvent);
    }

    @Test
    public void expandedControllerOffersTheCastButton() {
        ExpandedControllerActivity activity = Robolectric.setupActivity(ExpandedControllerActivity.class);
        // The expanded controller's options menu must include the media route item from the player
        // library's resources.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(com.bitmovin.player.R.id.media_route_menu_item) != null);
    }

    /**
     * Media router dialogs live in the support fragment manager, tagged with the mediarouter
     * prefix followed by the fragment class name.
     */
    private static AlertDialog castDialog(PlaybackActivity activity, String name) {
        return (AlertDialog) ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:" + name)).getDialog();
    }

    /**
     * Builds a DASH source with title and poster on this server and writes the configuration as
     * JSON into the intent, then runs the activity through setup. Details are copied into a
     * HashMap so the extra is Serializable.
     */
    private PlaybackActivity start(String path, Map<String, String> details) {
        SourceItem item = new SourceItem(new DASHSource(server.url(path)));
        item.setTitle("Local");
        item.setPosterSource(server.url("/poster.png"));
        PlayerConfiguration config = new PlayerConfiguration();
        config.setSourceItem(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("title", "Samples")
                .putExtra("config", JsonConverter.getInstance().toJson(config, PlayerConfiguration.class));
        if (details != null) {
            intent.putExtra("details", new HashMap<>(details));
        }
        controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        return controller.get();
    }

    private BitmovinPlayerFragment fragment() {
        // The player fragment is found in the framework fragment manager by its container id.
        return (BitmovinPlayerFragment) controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private BitmovinPlayer player() {
        return fragment().getPlayer();
    }

    private void rotate(int orientation) {
        // Copies the current configuration and changes only its orientation, then idles the looper
        // so the posted work runs.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if there is none.
     */
    private static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            T found = type.isInstance(child) ? type.cast(child)
                    : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitForLoadingHidden(PlaybackActivity activity) throws Exception {
        // The loading indicator turns GONE once the player is ready, which most tests wait for
        // before they check or act.
        View loading = activity.findViewById(R.id.ll_loading_indicator);
        waitFor(50, () -> loading.getVisibility() == View.GONE);
    }
}
