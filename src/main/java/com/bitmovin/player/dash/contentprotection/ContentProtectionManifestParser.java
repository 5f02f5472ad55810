/*
 * Parses DASH ContentProtection elements into a scheme type and DRM scheme data. It adds to the
 * library parser a common-encryption entry built from cenc:default_KID, and a secure-decoder flag
 * read from widevine:license. The scheme URI picks the DRM UUID first. The loop over child
 * elements then fills init data from cenc:pssh, or from mspr:pro for PlayReady, but only while no
 * init data exists yet. Scheme data is returned only when a UUID was found.
 */
package com.bitmovin.player.dash.contentprotection;

import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.IOException;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentProtectionManifestParser extends DashManifestParser {
    /**
     * Hex-digit lengths of the five groups of a UUID string, used by formatUuid to place hyphens.
     */
    private static int[] segmentLengths = {8, 4, 4, 4, 12};

    /**
     * Turns a 32-digit key ID without hyphens into UUID form; input already holding a hyphen is
     * returned as is. Each insert point moves by the next group length plus the hyphen just added.
     * That gives positions 8, 13, 18 and 23, producing the 8-4-4-4-12 layout.
     */
    private String formatUuid(String cenc_uuid) {
        if (cenc_uuid == null) {
            return null;
        }
        if (cenc_uuid.contains("-")) {
            return cenc_uuid;
        }
        StringBuilder filledStringBuilder = new StringBuilder(cenc_uuid);
        int index = segmentLengths[0];
        for (int i = 1; i < segmentLengths.length; i++) {
            filledStringBuilder.insert(index, '-');
            index += segmentLengths[i] + 1;
        }
        return filledStringBuilder.toString();
    }

    @Override // com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
    protected Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String schemeType = null;
        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        UUID uuid = null;
        byte[] drmInitData = null;
        if (schemeIdUri != null) {
            String lowerCaseSchemeIdUri = Util.toLowerInvariant(schemeIdUri);
            // For any other scheme uuid stays null unless a pssh element is found below.
            switch (lowerCaseSchemeIdUri) {
                case "urn:mpeg:dash:mp4protection:2011":
                    schemeType = xpp.getAttributeValue(null, "value");
                    String keyId = formatUuid(xpp.getAttributeValue(null, "cenc:default_KID"));
                    // For an accepted key ID, a common PSSH atom listing that single key becomes
                    // the init data. Setting it also stops the loop below from reading pssh or
                    // mspr:pro elements.
                    if (keyId != null && !"00000000-0000-0000-0000-000000000000".equals(keyId)) {
                        UUID keyUuid = UUID.fromString(keyId);
                        drmInitData = PsshAtomUtil.buildPsshAtom(C.COMMON_PSSH_UUID, new UUID[]{keyUuid}, null);
                        uuid = C.COMMON_PSSH_UUID;
                    }
                    break;
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    uuid = C.PLAYREADY_UUID;
                    break;
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    uuid = C.WIDEVINE_UUID;
                    break;
            }
        }
        boolean requiresSecureDecoder = false;
        // Reads child nodes until the closing ContentProtection tag, which leaves the parser
        // positioned on that end tag.
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "widevine:license")) {
                String robustnessLevel = xpp.getAttributeValue(null, "robustness_level");
                // Only a robustness level starting with HW sets the flag; a later widevine:license
                // element overwrites an earlier one.
                requiresSecureDecoder = robustnessLevel != null && robustnessLevel.startsWith("HW");
            } else if (drmInitData == null) {
                // The element must carry text content.
                if (XmlPullParserUtil.isStartTag(xpp, "cenc:pssh") && xpp.next() == XmlPullParser.TEXT) {
                    drmInitData = Base64.decode(xpp.getText(), Base64.DEFAULT);
                    // The UUID comes from the pssh atom itself and replaces any UUID chosen by
                    // scheme URI. If the atom cannot be parsed, both uuid and init data end up
                    // null, so scheme data is dropped unless a later element supplies it.
                    uuid = PsshAtomUtil.parseUuid(drmInitData);
                    if (uuid == null) {
                        Log.w("BitmovinDashManifestParser", "Skipping malformed cenc:pssh data");
                        drmInitData = null;
                    }
                } else if (uuid == C.PLAYREADY_UUID && XmlPullParserUtil.isStartTag(xpp, "mspr:pro") && xpp.next() == XmlPullParser.TEXT) {
                    // PlayReady object data is wrapped in a PSSH atom under the PlayReady UUID.
                    drmInitData = PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, Base64.decode(xpp.getText(), Base64.DEFAULT));
                }
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));
        // The scheme type stays null for any scheme URI other than mp4protection, and the MIME
        // type is fixed as video/mp4.
        return Pair.create(schemeType, uuid != null ? new DrmInitData.SchemeData(uuid, "video/mp4", drmInitData, requiresSecureDecoder) : null);
    }
}
