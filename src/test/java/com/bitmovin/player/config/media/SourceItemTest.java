/*
 * Checks that the single-URL SourceItem constructor picks the source type from the URL's form. It
 * must store the URL unchanged in the matching source and refuse any URL it cannot classify.
 */
package com.bitmovin.player.config.media;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class SourceItemTest {

    @Test
    public void urlFormDecidesTheSourceType() {
        SourceItem dash = new SourceItem("https://media.test/art/manifest.mpd");
        assertEquals(MediaSourceType.DASH, dash.getType());
        assertEquals("https://media.test/art/manifest.mpd", dash.getDashSource().getUrl());

        // A query string after .m3u8 does not hide the HLS form.
        SourceItem hls = new SourceItem("https://media.test/art/master.m3u8?token=1");
        assertEquals(MediaSourceType.HLS, hls.getType());
        assertEquals("https://media.test/art/master.m3u8?token=1", hls.getHlsSource().getUrl());

        SourceItem smooth = new SourceItem("https://media.test/art/video.ism/Manifest");
        assertEquals(MediaSourceType.SMOOTH, smooth.getType());
        assertEquals("https://media.test/art/video.ism/Manifest", smooth.getSmoothSource().getUrl());

        // Upper-case MP4 is still taken as progressive.
        SourceItem progressive = new SourceItem("https://media.test/art/video.MP4");
        assertEquals(MediaSourceType.PROGRESSIVE, progressive.getType());
        assertEquals("https://media.test/art/video.MP4", progressive.getProgressiveSources().get(0).getUrl());

        // An .html URL matches no form, so the constructor must throw IllegalArgumentException;
        // reaching fail means it did not.
        try {
            new SourceItem("https://media.test/art/index.html");
            fail("a URL of no known form must be refused");
        } catch (IllegalArgumentException expected) {
            // the type of this URL cannot be detected
        }
    }
}
