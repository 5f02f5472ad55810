/*
 * Shows the demo's start screen: a list of sample stream sections built in code. The adapter
 * reports a chosen item through onLoaded, which launches playback with that item's player
 * configuration serialized to JSON. A menu action opens a screen for entering a custom stream. The
 * action bar starts flat, and a scroll listener toggles its elevation using the value saved in
 * onCreate.
 */
package com.bitmovin.playerdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.playerdemo.adapter.SectionListAdapter;
import com.bitmovin.playerdemo.catalog.model.Section;
import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;
import com.bitmovin.playerdemo.samples.SampleSections;
import com.bitmovin.playerdemo.callback.LoadCallback;

import java.io.Serializable;
import java.util.List;

public class DashboardActivity extends BaseActivity implements LoadCallback {

    /**
     * Action bar elevation read before it is zeroed, which the scroll listener restores while
     * dragging. It stays 0 if there is no action bar.
     */
    private float defaultElevation;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dashboard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Update cast
        BitmovinCastManager.getInstance().updateContext(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(VectorDrawableCompat.create(getResources(), R.drawable.ic_bitmovin, null));

            defaultElevation = actionBar.getElevation();
            // The bar starts flat because the list begins at its top.
            actionBar.setElevation(0);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new ElevationScrollListener());

        List<Section<PlaybackItem>> sections = loadStreams();
        SectionListAdapter adapter = new SectionListAdapter(this, sections);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Crash reporting is registered on every resume, not only in onCreate.
        net.hockeyapp.android.CrashManager.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        final MenuItem playOwnStreamItem = menu.findItem(R.id.action_btn_play_own_stream);
        // A menu item with a custom action view does not receive normal item clicks. The view's
        // click is therefore forwarded through performIdentifierAction, which reaches
        // onOptionsItemSelected.
        playOwnStreamItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(playOwnStreamItem.getItemId(), 0);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_btn_play_own_stream) {
            startPlayOwnStream();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoaded(String title, PlaybackItem playbackItem) {
        // Callback registered on the adapter in onCreate.
        startPlayback(title, playbackItem);
    }

    private List<Section<PlaybackItem>> loadStreams() {
        return SampleSections.createAll();
    }

    private void startPlayOwnStream() {
        // Request code 2 marks this launch, while playback uses 1.
        startActivityForResult(new Intent(this, PlayOwnStreamActivity.class), 2);
    }

    private void startPlayback(String title, PlaybackItem playbackItem) {
        // Intent extras cannot hold a PlayerConfiguration directly, so the configuration travels
        // as a JSON string.
        String serializedConfig = JsonConverter.getInstance().toJson(playbackItem.getConfiguration(), PlayerConfiguration.class);

        Intent intent = new Intent(this, PlaybackActivity.class);
        intent.putExtra("title", title);
        // The cast throws ClassCastException if the metadata object does not implement
        // Serializable.
        intent.putExtra("details", (Serializable) playbackItem.getMetadata());
        intent.putExtra("config", serializedConfig);
        startActivityForResult(intent, 1);
    }

    /**
     * Gives the action bar its shadow once the user starts dragging the list. It removes the
     * shadow when scrolling stops with the list back at its top.
     */
    private class ElevationScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && getSupportActionBar() != null) {
                getSupportActionBar().setElevation(defaultElevation);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && getSupportActionBar() != null) {
                // Remove the elevation only when the first item is at position 0 and its top is fully visible
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // For example, at idle with item 0 at top 0 the elevation is cleared, while item 0
                // at top -12, or any later first item, keeps it.
                int pos = layoutManager.findFirstVisibleItemPosition();
                if (layoutManager.findViewByPosition(pos).getTop() == 0 && pos == 0) {
                    getSupportActionBar().setElevation(0);
                }
            }
        }
    }
}
