/*
 * Decodes a small TTML document with two timed paragraphs and an image div that refers to an
 * embedded Base64 PNG. It then queries cues at microsecond times inside and between their
 * intervals.
 */
package com.bitmovin.player.subtitle.ttml;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BitmovinTtmlDecoderTest {

    /** A 3x1 red PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAABCAIAAACUgoPjAAAADUlEQVR4nGP4z8AAQQAR+AL+4+XvtgAAAABJRU5ErkJggg==";

    /**
     * The first paragraph spans 1 to 3 s with a nested span. The second starts at 5 s with dur 2
     * s, so it ends at 7 s, and the div shows img1 in region r1 from 10 to 12 s.
     */
    private static final String TTML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:smpte=\"http://www.smpte-ra.org/schemas/2052-1/2010/smpte-tt\">"
            + "<head><metadata><smpte:image xml:id=\"img1\" imagetype=\"PNG\" encoding=\"Base64\">" + PNG
            + "</smpte:image></metadata><layout><region xml:id=\"r1\"/></layout></head>"
            + "<body><div>"
            + "<p begin=\"00:00:01.000\" end=\"00:00:03.000\">Hello <span>world</span></p>"
            + "<p begin=\"5s\" dur=\"2s\">Second</p></div>"
            + "<div region=\"r1\" begin=\"10s\" end=\"12s\" smpte:backgroundImage=\"#img1\"/>"
            + "</body></tt>";

    @Test
    public void decodesTimedTextAndImageCues() throws Exception {
        byte[] data = TTML.getBytes(StandardCharsets.UTF_8);
        Subtitle subtitle = new BitmovinTtmlDecoder().decode(data, data.length);

        // 2,000,000 µs = 2 s falls inside the first paragraph, whose span text is joined as "Hello
        // world".
        List<Cue> cues = subtitle.getCues(2_000_000);
        assertEquals(1, cues.size());
        assertEquals("Hello world", cues.get(0).text.toString());
        assertNull(cues.get(0).bitmap);
        assertEquals("Second", subtitle.getCues(6_500_000).get(0).text.toString());
        // 4 s lies between 3 s and 5 s, so no cue is active.
        assertTrue(subtitle.getCues(4_000_000).isEmpty());

        cues = subtitle.getCues(11_000_000);
        assertEquals(1, cues.size());
        // The image cue has no text, and its bitmap size comes from the embedded PNG.
        assertNull(cues.get(0).text);
        assertEquals(3, cues.get(0).bitmap.getWidth());
        assertEquals(1, cues.get(0).bitmap.getHeight());
    }
}
