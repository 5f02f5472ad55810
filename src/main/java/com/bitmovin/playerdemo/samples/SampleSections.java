/*
 * Assembles the catalog as seven titled sections, in this order: Featured, DASH, HLS, Content
 * protection, VR, Advertising, Progressive. Each section is filled by calling PlaybackItemFactory
 * methods, which build new PlaybackItems, so an item that appears in two sections is a separate
 * object in each; for example, the VR and advertising items in Featured. The 4K DASH item is added
 * only on Lollipop (API 21) or later, so Featured and DASH each have one item fewer on older
 * devices.
 */
package com.bitmovin.playerdemo.samples;

import android.os.Build;

import com.bitmovin.playerdemo.catalog.model.Section;
import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines different sections for the sample catalog.
 *
 * At first we create a section, add PlaybackItems created from the PlaybackItemFactory and add the section to the list
 * of sections.
 */
public final class SampleSections {

    public static List<Section<PlaybackItem>> createAll() {
        // Every call rebuilds each section and item, so the returned list can be changed without
        // affecting later calls.
        List<Section<PlaybackItem>> sections = new ArrayList<>();
        sections.add(createFeatured());
        sections.add(createDash());
        sections.add(createHls());
        sections.add(createContentProtection());
        sections.add(createVr());
        sections.add(createAdvertising());
        sections.add(createProgressive());

        return sections;
    }

    private static Section<PlaybackItem> createFeatured() {
        Section<PlaybackItem> section = new Section<>("Featured");

        // Below API 21, Featured holds two items, VR and Advertising; otherwise it holds three,
        // with DASH first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            section.addItem(PlaybackItemFactory.bigBuckBunny4k("DASH"));
        }
        section.addItem(PlaybackItemFactory.playhouseVr("VR"));
        section.addItem(PlaybackItemFactory.artOfMotionHlsAds("Advertising"));
        return section;
    }

    private static Section<PlaybackItem> createHls() {
        Section<PlaybackItem> section = new Section<>("HLS");
        // Both items carry the label HLS; their sources differ (Art of Motion and Sintel).
        section.addItem(PlaybackItemFactory.artOfMotionHls("HLS"));
        section.addItem(PlaybackItemFactory.sintelHls("HLS"));
        return section;
    }

    private static Section<PlaybackItem> createDash() {
        Section<PlaybackItem> section = new Section<>("DASH");

        // Every item here is labelled with the section name. The section holds three items on
        // Lollipop and later, otherwise two.
        section.addItem(PlaybackItemFactory.artOfMotionDash("DASH"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            section.addItem(PlaybackItemFactory.bigBuckBunny4k("DASH"));
        }

        section.addItem(PlaybackItemFactory.sintelDash("DASH"));
        return section;
    }

    private static Section<PlaybackItem> createProgressive() {
        Section<PlaybackItem> section = new Section<>("Progressive");
        section.addItem(PlaybackItemFactory.artOfMotionProgressive("Progressive"));
        return section;
    }

    private static Section<PlaybackItem> createContentProtection() {
        Section<PlaybackItem> section = new Section<>("Content protection");
        // Widevine DASH comes before AES-128 HLS.
        section.addItem(PlaybackItemFactory.artOfMotionWidevine("Content protection"));
        section.addItem(PlaybackItemFactory.artOfMotionAes("Content protection"));
        return section;
    }

    private static Section<PlaybackItem> createVr() {
        Section<PlaybackItem> section = new Section<>("VR");
        section.addItem(PlaybackItemFactory.playhouseVr("VR"));
        return section;
    }

    private static Section<PlaybackItem> createAdvertising() {
        Section<PlaybackItem> section = new Section<>("Advertising");
        section.addItem(PlaybackItemFactory.artOfMotionHlsAds("Advertising"));
        return section;
    }
}
