/*
 * Parses a DASH manifest held in a string, whose one adaptation set carries three
 * ContentProtection elements. It then checks the DRM init data given to the representation's
 * format: one entry per element, in document order, each holding a PSSH box. The pssh helper
 * builds the expected boxes, and keyId reads the key id back out of the common box.
 */
package com.bitmovin.player.dash.contentprotection;

import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentProtectionManifestParserTest {

    /** A version 0 PSSH box: size, "pssh", version/flags, system id, data size, data. */
    private static byte[] pssh(UUID systemId, byte[] data) {
        // The header is 4 size + 4 type + 4 version/flags + 16 system id + 4 data size = 32 bytes,
        // so 7 bytes of data give a 39-byte box whose first int is 39.
        ByteBuffer box = ByteBuffer.allocate(32 + data.length);
        box.putInt(32 + data.length).putInt(0x70737368).putInt(0)
                .putLong(systemId.getMostSignificantBits()).putLong(systemId.getLeastSignificantBits())
                .putInt(data.length).put(data);
        return box.array();
    }

    @Test
    public void drmInitDataOfEachSchemeComesFromItsElements() throws Exception {
        // The Base64 of this box goes into cenc:pssh, and the parsed data must equal it byte for
        // byte.
        byte[] widevine = pssh(C.WIDEVINE_UUID, "wv-init".getBytes(StandardCharsets.UTF_8));
        // The mspr:pro payload is given raw, not as a box; the parser is expected to wrap it in a
        // box with C.PLAYREADY_UUID as system id, matching what pssh builds.
        byte[] pro = "<WRMHEADER/>".getBytes(StandardCharsets.UTF_8);
        String mpd = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\""
                + " xmlns:mspr=\"urn:microsoft:playready\" mediaPresentationDuration=\"PT10S\"><Period>"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">"
                + "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\""
                + " cenc:default_KID=\"00112233445566778899aabbccddeeff\"/>"
                + "<ContentProtection schemeIdUri=\"urn:uuid:EDEF8BA9-79D6-4ACE-A3C8-27DCD51D21ED\">"
                + "<widevine:license robustness_level=\"HW_SECURE_ALL\"/>"
                + "<cenc:pssh>" + Base64.encodeToString(widevine, Base64.NO_WRAP) + "</cenc:pssh></ContentProtection>"
                + "<ContentProtection schemeIdUri=\"urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95\">"
                + "<mspr:pro>" + Base64.encodeToString(pro, Base64.NO_WRAP) + "</mspr:pro></ContentProtection>"
                + "<Representation id=\"v1\" bandwidth=\"1000000\" codecs=\"avc1.4d401f\" width=\"640\" height=\"360\"/>"
                + "</AdaptationSet></Period></MPD>";

        // The manifest bytes come from the string, and the URI is passed only as the manifest's
        // location.
        DashManifest manifest = new ContentProtectionManifestParser().parse(Uri.parse("http://127.0.0.1/m.mpd"),
                new ByteArrayInputStream(mpd.getBytes(StandardCharsets.UTF_8)));

        DrmInitData drm = manifest.getPeriod(0).adaptationSets.get(0).representations.get(0).format.drmInitData;
        assertEquals(3, drm.schemeDataCount);
        // The undashed default_KID goes into a common PSSH box (key id right after the key count).
        assertEquals(C.COMMON_PSSH_UUID, drm.get(0).uuid);
        assertEquals("00112233-4455-6677-8899-aabbccddeeff", keyId(drm.get(0).data));
        assertEquals(C.WIDEVINE_UUID, drm.get(1).uuid);
        assertArrayEquals(widevine, drm.get(1).data);
        // The test expects robustness_level HW_SECURE_ALL on the license element to mark this
        // scheme as needing secure decryption.
        assertTrue(drm.get(1).requiresSecureDecryption);
        assertEquals(C.PLAYREADY_UUID, drm.get(2).uuid);
        assertArrayEquals(pssh(C.PLAYREADY_UUID, pro), drm.get(2).data);
    }

    /**
     * Skips 4 size + 4 type + 4 version/flags + 16 system id + 4 key count = 32 bytes, then reads
     * the next 16 bytes as two longs into a UUID.
     */
    private static String keyId(byte[] box) {
        ByteBuffer buffer = ByteBuffer.wrap(Arrays.copyOfRange(box, 32, 48));
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }
}
