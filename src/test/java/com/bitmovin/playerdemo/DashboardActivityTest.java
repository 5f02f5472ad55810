/*
 * Opens the dashboard and calls onLoaded for every sample item of every section. Each time it
 * checks that the started PlaybackActivity intent carries a configuration whose JSON form and
 * source type equal the item's own.
 */
package com.bitmovin.playerdemo;

import android.content.Intent;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.playerdemo.catalog.model.Section;
import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;
import com.bitmovin.playerdemo.samples.SampleSections;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void everySampleReachesPlaybackAsAnEqualConfiguration() {
        // the provider that Picasso's own manifest registers in a built app
        Robolectric.setupContentProvider(PicassoProvider.class);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        int samples = 0;
        for (Section<PlaybackItem> section : SampleSections.createAll()) {
            for (PlaybackItem item : section.getItems()) {
                dashboard.onLoaded(section.getTitle(), item);
                Intent intent = shadowOf(dashboard).getNextStartedActivity();
                assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());

                // read as PlaybackActivity reads it
                PlayerConfiguration received = PlayerConfiguration.fromJSON(intent.getStringExtra("config"));
                PlayerConfiguration sent = item.getConfiguration();
                // Comparing the JSON of both sides catches any field lost on the way through the
                // intent extra, and the section title labels a failure.
                assertEquals(section.getTitle(), JsonConverter.getInstance().toJson(sent),
                        JsonConverter.getInstance().toJson(received));
                assertEquals(sent.getSourceItem().getType(), received.getSourceItem().getType());
                samples++;
            }
        }
        // Guards against an empty sample list letting the loops pass without checking anything.
        assertTrue(samples > 0);
    }
}
