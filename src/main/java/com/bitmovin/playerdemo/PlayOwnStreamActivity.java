/*
 * Collects a user's own stream settings from a scrolling form (a stream URL and type, an optional
 * Widevine license URL and up to three IMA ad cards) and launches playback with them. Each card is
 * wrapped by an inner view-holder class that is wired up in onCreate. The schedule-ad card
 * inflates new ad cards into the shared container, and each ad card can delete itself, which
 * renumbers the rest. Play, from the button or the menu, validates the fields, builds a
 * PlayerConfiguration, serializes it to JSON and hands it to PlaybackActivity. Scroll events
 * toggle the action bar elevation.
 */
package com.bitmovin.playerdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.playerdemo.builder.PlayerConfigBuilder;
import com.bitmovin.playerdemo.input.AdPositions;
import com.bitmovin.playerdemo.input.ClearButtonTextWatcher;
import com.bitmovin.playerdemo.input.ClipboardPasteListener;
import com.bitmovin.playerdemo.input.MediaSourceMapper;
import com.bitmovin.playerdemo.input.UrlUtil;
import com.bitmovin.playerdemo.samples.SampleSources;
import com.bitmovin.playerdemo.view.BitmovinScrollView;

import java.util.ArrayList;
import java.util.List;

public class PlayOwnStreamActivity extends BaseActivity implements BitmovinScrollView.ScrollListener {

    private StreamCard streamCard;
    private DrmCard drmCard;
    private ScheduleAdCard scheduleAdCard;
    private LinearLayout drmExpandContainer;
    /**
     * Ad cards in the same order they appear on screen; the list index decides both the displayed
     * number and the slot in the AdItem array, and the size is capped at 3.
     */
    private List<AdCard> adCards;
    private LinearLayout adContainer;
    /**
     * Mirrors whether the DRM container is visible; only while true is a Widevine configuration
     * attached to the source.
     */
    private boolean drmExpanded;
    /**
     * Action bar elevation captured at creation, restored by onScroll once the content is scrolled
     * away from the top.
     */
    private float defaultElevation;
    /**
     * Tracks the elevation currently applied so onScroll only calls setElevation when crossing the
     * top edge, not on every scroll event.
     */
    private boolean elevated;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_play_own_stream;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar starts flat because the page starts at scroll offset 0; the original
        // elevation is kept for onScroll.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            defaultElevation = actionBar.getElevation();
            actionBar.setElevation(0);
        }

        BitmovinScrollView scrollView = findViewById(R.id.sv_play_own_stream);
        scrollView.setScrollListener(this);
        // The container and list must exist before the card listeners can fire, since adding,
        // removing and resetting ad cards all use them.
        adContainer = findViewById(R.id.ll_steam_content);
        adCards = new ArrayList<>(3);

        setupStreamCard();
        setupDrmCard();
        setupScheduleAdCard();
        setupPlayButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_own_stream, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_play:
                startPlayback();
                return true;
            case R.id.action_reset:
                resetAll();
                return true;
            // Treats the up arrow the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupStreamCard() {
        CardView cardView = findViewById(R.id.card_stream);
        streamCard = new StreamCard(cardView);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.stream_types_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        streamCard.typeSpinner.setAdapter(adapter);
    }

    private void setupDrmCard() {
        CardView cardView = findViewById(R.id.card_drm);
        // Assigned here because the header click listener and resetAll toggle this container
        // directly rather than through DrmCard.
        drmExpandContainer = cardView.findViewById(R.id.ll_expand_container);
        View drmHeader = cardView.findViewById(R.id.ll_drm_header);
        drmHeader.setOnClickListener(drmHeaderClickListener);

        drmCard = new DrmCard(cardView);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.drm_schemes_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drmCard.schemeSpinner.setAdapter(adapter);
    }

    private void setupScheduleAdCard() {
        CardView cardView = findViewById(R.id.card_schedule_ad);
        scheduleAdCard = new ScheduleAdCard(cardView);
        scheduleAdCard.cardView.setOnClickListener(scheduleAdClickListener);
    }

    private void setupPlayButton() {
        FloatingActionButton playButton = findViewById(R.id.fab_play_stream);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback();
            }
        });
    }

    /**
     * The null checks let a reset run safely even if a card was not set up. Ad cards are removed
     * from both the layout and the list so the two stay in step, and the schedule card is
     * re-enabled because the count drops to 0.
     */
    private void resetAll() {
        if (streamCard != null) {
            streamCard.reset();
        }

        if (drmCard != null) {
            drmCard.reset();
            drmExpandContainer.setVisibility(View.GONE);
            drmExpanded = false;
        }

        if (scheduleAdCard != null) {
            scheduleAdCard.enable();
        }

        for (AdCard adCard : adCards) {
            adContainer.removeView(adCard.cardView);
        }
        adCards.clear();
    }

    private void startPlayback() {
        // The stream URL is trimmed before validation, so surrounding spaces from a paste do not
        // make it fail.
        String streamUrl = streamCard.uriField.getText().toString().trim();
        if (TextUtils.isEmpty(streamUrl) || !UrlUtil.isWebUrl(streamUrl)) {
            showResToast(R.string.alert_no_stream_url);
            return;
        }

        // A null result means buildPlayerConfiguration already showed the reason as a toast.
        PlayerConfiguration config = buildPlayerConfiguration(streamUrl);
        if (config == null) {
            // Configuration wasn't built -> alert is already raised, early exit.
            return;
        }

        // The configuration crosses to PlaybackActivity as a JSON string extra under the key
        // "config", together with the title and an "own_stream" flag.
        String configJson = JsonConverter.getInstance().toJson(config, PlayerConfiguration.class);
        Intent intent = new Intent(this, PlaybackActivity.class);
        intent.putExtra("title", getTitle());
        intent.putExtra("config", configJson);
        intent.putExtra("own_stream", true);
        startActivity(intent);
    }

    /**
     * Builds the configuration in three stages (source, DRM and ads) and returns null after
     * showing a toast if the source type cannot be created or if an expanded DRM card holds no
     * valid URL. Invalid ad URLs do not stop playback; they only trigger a warning toast.
     */
    private PlayerConfiguration buildPlayerConfiguration(String streamUrl) {
        // Source item.

        MediaSourceType sourceType = MediaSourceMapper.toSourceType(streamCard.typeSpinner.getSelectedItemPosition());
        // The spinner position is mapped to a source type, and createSource rejects combinations
        // it cannot handle with IllegalArgumentException, which is turned into an error toast.
        SourceItem sourceItem;
        try {
            sourceItem = SampleSources.createSource(sourceType, streamUrl);
        } catch (IllegalArgumentException e) {
            showResToast(R.string.error_source_type_not_detected);
            return null;
        }
        sourceItem.setTitle(getString(R.string.title_own_stream));
        sourceItem.setDescription(getString(R.string.desc_own_stream));
        sourceItem.setPosterSource("https://media.example/content/poster/hd/Stripes.jpg");

        // DRM configuration.

        String drmUrl = drmCard.licenseUrlField.getText().toString();
        // Collapsing the DRM card drops DRM from the configuration even though the license field
        // keeps its text.
        if (drmExpanded) {
            if (TextUtils.isEmpty(drmUrl) || !UrlUtil.isWebUrl(drmUrl)) {
                showResToast(R.string.alert_wrong_drm_url);
                return null;
            }
            sourceItem.addDRMConfiguration(new WidevineConfiguration(drmUrl));
        }

        // Advertising configuration.

        AdvertisingConfiguration advertisingConfiguration = null;
        int adCardsSize = adCards.size();
        if (adCardsSize > 0) {
            // Invalid ad cards leave an empty slot in the array.
            AdItem[] adItems = new AdItem[adCardsSize];

            boolean invalidCardPresent = false;
            // The index i keeps each valid ad in the slot of its card. For example, with three
            // cards where the second URL is invalid, slots 0 and 2 are filled and slot 1 stays
            // empty.
            for (int i = 0; i < adCardsSize; i++) {
                AdCard adCard = adCards.get(i);
                String adUrl = adCard.urlField.getText().toString().trim();
                if (TextUtils.isEmpty(adUrl) || !UrlUtil.isWebUrl(adUrl)) {
                    invalidCardPresent = true;
                } else {
                    // The selected position label is normalized by AdPositions before use, and
                    // every ad is built as an IMA source.
                    adItems[i] = new AdItem(AdPositions.normalizeAdPosition(adCard.adPositionSpinner.getSelectedItem().toString()), new AdSource(AdSourceType.IMA, adUrl));
                }
            }
            advertisingConfiguration = new AdvertisingConfiguration(adItems);

            if (invalidCardPresent) {
                showResToast(R.string.alert_invalid_ad);
            }
        }

        return new PlayerConfigBuilder()
                .withSourceItem(sourceItem)
                .withAdvertisingConfiguration(advertisingConfiguration)
                .build();
    }

    /**
     * Removes the card from both the layout and the list, then renumbers the remaining cards and
     * re-enables the schedule card, since the count is now below the limit.
     */
    private void removeAdCard(AdCard adCard) {
        adContainer.removeView(adCard.cardView);
        adCards.remove(adCard);

        refreshAdTitles();
        updateAddButtonState();
    }

    /**
     * Titles are 1-based. After deleting the second of three ads, the former third card is
     * retitled as ad 2.
     */
    private void refreshAdTitles() {
        for (int i = 0; i < adCards.size(); i++) {
            TextView tvAdTitle = adCards.get(i).titleView;
            tvAdTitle.setText(getString(R.string.title_ad, i + 1));
        }
    }

    /**
     * Three is the same limit the schedule-ad click handler enforces, so the card appears disabled
     * exactly when another click would be refused.
     */
    private void updateAddButtonState() {
        int adCount = adCards.size();
        scheduleAdCard.setCardEnabled(adCount < 3);
    }

    @Override
    public void onScroll(final int l, final int t) {
        if (t > 0 && !elevated && getSupportActionBar() != null) {
            getSupportActionBar().setElevation(defaultElevation);
            elevated = true;
        } else if (t == 0 && elevated && getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            elevated = false;
        }
    }

    /**
     * Holds a reference to all main stream options - View references only.
     */
    private class StreamCard {
        Spinner typeSpinner;
        EditText uriField;
        Button pasteClearButton;

        private StreamCard(CardView cardView) {
            typeSpinner = cardView.findViewById(R.id.spinner_stream_type);
            uriField = cardView.findViewById(R.id.et_stream_uri);
            pasteClearButton = cardView.findViewById(R.id.btn_paste_clear);

            // The same watcher and paste listener pair is attached to the URL fields of the DRM
            // and ad cards.
            uriField.addTextChangedListener(new ClearButtonTextWatcher(pasteClearButton));
            pasteClearButton.setOnClickListener(new ClipboardPasteListener(PlayOwnStreamActivity.this, uriField));
        }

        /**
         * Position 0 is the first entry of the stream types array.
         */
        private void reset() {
            typeSpinner.setSelection(0);
            uriField.setText("");
        }
    }

    /**
     * Holds a reference to all DRM option Views.
     */
    private class DrmCard {
        ImageView expandIcon;
        Spinner schemeSpinner;
        EditText licenseUrlField;
        Button pasteClearButton;

        private DrmCard(CardView cardView) {
            expandIcon = cardView.findViewById(R.id.iv_card_expand);
            schemeSpinner = cardView.findViewById(R.id.spinner_drm_scheme);
            licenseUrlField = cardView.findViewById(R.id.et_la_url);
            pasteClearButton = cardView.findViewById(R.id.btn_paste_clear);

            licenseUrlField.addTextChangedListener(new ClearButtonTextWatcher(pasteClearButton));
            pasteClearButton.setOnClickListener(new ClipboardPasteListener(PlayOwnStreamActivity.this, licenseUrlField));
        }

        private void reset() {
            schemeSpinner.setSelection(0);
            licenseUrlField.setText("");
            // Each header click adds 180 degrees, so the rotation accumulates (180, 360 and so
            // on); any positive value is animated back to 0 to return the icon to its starting
            // orientation.
            if (expandIcon.getRotation() > 0) {
                expandIcon.animate().
                        rotation(0).
                        setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
    }

    /**
     * Holds a reference to the CardView which adds a new ad card when clicked.
     */
    private class ScheduleAdCard {
        CardView cardView;
        TextView titleView;

        private ScheduleAdCard(CardView cardView) {
            this.cardView = cardView;
            titleView = cardView.findViewById(R.id.tv_card_title);
        }

        /**
         * The title is disabled together with the card, presumably so it is drawn in its disabled
         * state as well.
         */
        private void setCardEnabled(boolean enabled) {
            cardView.setEnabled(enabled);
            titleView.setEnabled(enabled);
        }

        private void enable() {
            setCardEnabled(true);
        }
    }

    /**
     * Holds a reference to an AdCard in the main View.
     */
    private class AdCard {
        CardView cardView;
        TextView titleView;
        Spinner adTypeSpinner;
        Spinner adPositionSpinner;
        EditText urlField;
        Button pasteClearButton;
        ImageButton deleteButton;

        private AdCard(CardView cardView) {
            this.cardView = cardView;
            titleView = cardView.findViewById(R.id.tv_card_title);
            adTypeSpinner = cardView.findViewById(R.id.spinner_ad_type);
            adPositionSpinner = cardView.findViewById(R.id.spinner_ad_position);
            urlField = cardView.findViewById(R.id.et_ad_url);
            pasteClearButton = cardView.findViewById(R.id.btn_paste_clear);
            deleteButton = cardView.findViewById(R.id.ib_card_delete);

            urlField.addTextChangedListener(new ClearButtonTextWatcher(pasteClearButton));
            pasteClearButton.setOnClickListener(new ClipboardPasteListener(PlayOwnStreamActivity.this, urlField));

            // Deleting goes through the activity so the list, the titles and the schedule card
            // state are all updated together.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAdCard(AdCard.this);
                }
            });
        }
    }

    /**
     * Handle a click on the card header. Fires an animation on the included toggle button and shows/removes the lower View area (rest of the card).
     */
    private View.OnClickListener drmHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggle expanding View visibility
            int newVisibility = drmExpandContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            drmExpandContainer.setVisibility(newVisibility);

            // Derived from the visibility that was just set, so the flag cannot drift from what
            // the user sees.
            drmExpanded = drmExpandContainer.getVisibility() == View.VISIBLE;

            // Handle toggle button image
            float rotation = drmCard.expandIcon.getRotation() + 180;
            drmCard.expandIcon.animate().
                    rotation(rotation).
                    setInterpolator(new AccelerateDecelerateInterpolator());
        }
    };

    private View.OnClickListener scheduleAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int adCount = adCards.size();
            // This guard repeats the limit from updateAddButtonState for clicks that still reach
            // the card, showing a toast instead of adding a fourth ad.
            if (adCount == 3) {
                showResToast(R.string.alert_max_ads_reached);
                return;
            }

            // The card is inflated with the container as parent for layout parameters, but not
            // attached; attaching happens later at a chosen index.
            CardView cardView = (CardView) LayoutInflater.from(PlayOwnStreamActivity.this).inflate(R.layout.card_ad, adContainer, false);
            int scheduleIndex = adContainer.indexOfChild(scheduleAdCard.cardView);

            // New ad cards go directly before the schedule card. If that card is missing (-1) or
            // first (0), nothing is added and the inflated view is dropped.
            if (scheduleIndex <= 0) {
                return;
            }

            AdCard adCard = new AdCard(cardView);
            // Numbered from the count before adding, so the first ad is titled 1.
            adCard.titleView.setText(getString(R.string.title_ad, adCount + 1));

            // Set ad options
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(PlayOwnStreamActivity.this, R.array.ad_types_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adCard.adTypeSpinner.setAdapter(adapter);

            ArrayAdapter<CharSequence> adPositionAdapter = ArrayAdapter.createFromResource(PlayOwnStreamActivity.this, R.array.ad_positions_array, android.R.layout.simple_spinner_item);
            adPositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adCard.adPositionSpinner.setAdapter(adPositionAdapter);

            // Inserting at the schedule card's index pushes it down, which keeps it below the
            // newest ad card and keeps the list order the same as the screen order.
            adContainer.addView(cardView, scheduleIndex);
            adCards.add(adCard);

            updateAddButtonState();
        }
    };
}
