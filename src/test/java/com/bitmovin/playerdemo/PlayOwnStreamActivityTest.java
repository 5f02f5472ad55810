/*
 * Drives the PlayOwnStreamActivity form through its views: the paste/clear button, the expandable
 * DRM card, the ad cards with their limit and deletion, the play action and reset. The
 * configuration is read back from the started PlaybackActivity intent. Error toasts are checked
 * for an ad without URL, an undetected type and a refused URL.
 */
package com.bitmovin.playerdemo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayOwnStreamActivityTest {

    private static final String MANIFEST = "http://127.0.0.1:8999/stream/manifest.mpd";
    private static final String LICENSE = "http://127.0.0.1:8999/widevine";
    private static final String AD_TAG = "http://127.0.0.1:8999/vast.xml";

    @Test
    public void formBuildsTheConfigurationThatPlaybackReceivesAndResets() {
        PlayOwnStreamActivity activity = Robolectric.buildActivity(PlayOwnStreamActivity.class).setup().get();
        Spinner type = activity.findViewById(R.id.spinner_stream_type);
        // Position 1 is the first entry after auto-detect, and the started configuration below is
        // expected to be DASH.
        type.setSelection(1);
        View streamCard = activity.findViewById(R.id.card_stream);
        EditText url = streamCard.findViewById(R.id.et_stream_uri);
        Button pasteClear = streamCard.findViewById(R.id.btn_paste_clear);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("url", MANIFEST));
        // The button toggles: with text on the clipboard it pastes and turns to Clear, then clears
        // and turns back to Paste. The third click pastes the URL again for the play step.
        pasteClear.performClick();
        assertEquals(MANIFEST, url.getText().toString());
        assertEquals("Clear", pasteClear.getText().toString());
        pasteClear.performClick();
        assertEquals("", url.getText().toString());
        assertEquals("Paste", pasteClear.getText().toString());
        pasteClear.performClick();

        View drmCard = activity.findViewById(R.id.card_drm);
        View drmSection = drmCard.findViewById(R.id.ll_expand_container);
        // Clicking the header expands the DRM section so its license URL field can be filled.
        drmCard.findViewById(R.id.ll_drm_header).performClick();
        assertEquals(View.VISIBLE, drmSection.getVisibility());
        ((EditText) drmCard.findViewById(R.id.et_la_url)).setText(LICENSE);

        View schedule = activity.findViewById(R.id.card_schedule_ad);
        // Four clicks against a limit of three: the fourth shows the max-ads toast and disables
        // the card.
        for (int i = 0; i < 4; i++) {
            schedule.performClick();
        }
        assertEquals(activity.getString(R.string.alert_max_ads_reached), ShadowToast.getTextOfLatestToast());
        assertFalse(schedule.isEnabled());
        assertEquals(3, adCards(activity).size());
        // Deleting the middle card renumbers the rest, so the second remaining card is titled Ad 2
        // and scheduling is enabled again.
        adCards(activity).get(1).findViewById(R.id.ib_card_delete).performClick();
        List<View> ads = adCards(activity);
        assertEquals(2, ads.size());
        assertEquals("Ad 2", ((TextView) ads.get(1).findViewById(R.id.tv_card_title)).getText().toString());
        assertTrue(schedule.isEnabled());
        ((EditText) ads.get(0).findViewById(R.id.et_ad_url)).setText(AD_TAG);

        // Only the first ad card has a URL, so the play action warns with the invalid-ad toast yet
        // still starts PlaybackActivity.
        activity.findViewById(R.id.fab_play_stream).performClick();
        assertEquals(activity.getString(R.string.alert_invalid_ad), ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        PlayerConfiguration config = PlayerConfiguration.fromJSON(intent.getStringExtra("config"));
        SourceItem source = config.getSourceItem();
        assertEquals(MediaSourceType.DASH, source.getType());
        assertEquals(MANIFEST, source.getDashSource().getUrl());
        assertEquals(LICENSE, source.getDrmConfigurations().get(0).getLicenseUrl());
        // the card without a URL is left out
        AdItem[] ads2 = config.getAdvertisingConfiguration().getSchedule();
        assertEquals(1, ads2.length);
        assertEquals(AD_TAG, ads2[0].getSources()[0].getTag());

        // Reset returns the spinner to auto-detect, empties the URL, collapses the DRM section and
        // removes every ad card.
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals(0, type.getSelectedItemPosition());
        assertEquals("", url.getText().toString());
        assertEquals(View.GONE, drmSection.getVisibility());
        assertTrue(adCards(activity).isEmpty());
    }

    @Test
    public void undetectedOrInvalidUrlIsRefused() {
        PlayOwnStreamActivity activity = Robolectric.buildActivity(PlayOwnStreamActivity.class).setup().get();
        EditText url = activity.findViewById(R.id.card_stream).findViewById(R.id.et_stream_uri);
        // auto-detect (the spinner's first entry) finds no type in a URL without a known extension
        url.setText("http://127.0.0.1:8999/stream");
        shadowOf(activity).clickMenuItem(R.id.action_play);
        assertEquals(activity.getString(R.string.error_source_type_not_detected), ShadowToast.getTextOfLatestToast());
        // With a known extension but an ftp scheme, the refusal uses the no-stream-URL message
        // instead.
        url.setText("ftp://127.0.0.1/manifest.mpd");
        shadowOf(activity).clickMenuItem(R.id.action_play);
        assertEquals(activity.getString(R.string.alert_no_stream_url), ShadowToast.getTextOfLatestToast());
        // Neither attempt started PlaybackActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Ad cards are the children of the content container that hold a delete button; any other
     * child is skipped.
     */
    private static List<View> adCards(PlayOwnStreamActivity activity) {
        ViewGroup container = activity.findViewById(R.id.ll_steam_content);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).findViewById(R.id.ib_card_delete) != null) {
                cards.add(container.getChildAt(i));
            }
        }
        return cards;
    }
}
