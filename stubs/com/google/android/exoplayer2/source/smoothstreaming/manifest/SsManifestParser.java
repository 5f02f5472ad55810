// Stand-in for ExoPlayer's SsManifestParser, not the real library: a small SmoothStreaming manifest parser.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.ManifestUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Reads SmoothStreamingMedia (TimeScale, Duration, IsLive, DVRWindowLength), Protection/ProtectionHeader
 * (SystemID and base64 data, wrapped into a PSSH box) and StreamIndex (Type, Language, Name, Url) with its
 * QualityLevels (Index, Bitrate, MaxWidth, MaxHeight, FourCC, SamplingRate, Channels) and chunks (c@t, c@d).
 */
public final class SsManifestParser implements com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<SsManifest> {

    @Override
    public SsManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(inputStream, null);
            long timescale = 10000000;
            long duration = 0;
            boolean live = false;
            long dvrWindow = 0;
            DrmInitData drmInitData = null;
            List<SsManifest.StreamElement> elements = new ArrayList<>();
            String systemId = null;
            int type = -1;
            String url = null;
            String language = null;
            String name = null;
            List<Format> formats = new ArrayList<>();
            List<Long> chunks = new ArrayList<>();
            long nextChunk = 0;
            for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                String tag = xpp.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("SmoothStreamingMedia".equals(tag)) {
                        timescale = parseLong(xpp.getAttributeValue(null, "TimeScale"), timescale);
                        duration = parseLong(xpp.getAttributeValue(null, "Duration"), 0);
                        live = "TRUE".equalsIgnoreCase(xpp.getAttributeValue(null, "IsLive"));
                        dvrWindow = parseLong(xpp.getAttributeValue(null, "DVRWindowLength"), 0);
                    } else if ("ProtectionHeader".equals(tag)) {
                        systemId = xpp.getAttributeValue(null, "SystemID");
                    } else if ("StreamIndex".equals(tag)) {
                        String typeName = xpp.getAttributeValue(null, "Type");
                        // Matched case-sensitively, and any other value, or none, becomes text;
                        // the library ignores case and throws a ParserException for an unknown or
                        // missing Type.
                        type = "video".equals(typeName) ? C.TRACK_TYPE_VIDEO : "audio".equals(typeName) ? C.TRACK_TYPE_AUDIO
                                : C.TRACK_TYPE_TEXT;
                        url = xpp.getAttributeValue(null, "Url");
                        language = xpp.getAttributeValue(null, "Language");
                        name = xpp.getAttributeValue(null, "Name");
                        formats = new ArrayList<>();
                        chunks = new ArrayList<>();
                        nextChunk = 0;
                    } else if ("QualityLevel".equals(tag)) {
                        String fourCc = xpp.getAttributeValue(null, "FourCC");
                        // The MIME type comes from the stream type alone, and FourCC is stored as
                        // the codecs string; the library derives both from FourCC and
                        // CodecPrivateData.
                        String mimeType = type == C.TRACK_TYPE_VIDEO ? "video/avc"
                                : type == C.TRACK_TYPE_AUDIO ? "audio/mp4a-latm" : "application/ttml+xml";
                        formats.add(new Format(name + "_" + xpp.getAttributeValue(null, "Index"), mimeType, fourCc,
                                ManifestUtil.parseInt(xpp.getAttributeValue(null, "Bitrate")),
                                ManifestUtil.parseInt(xpp.getAttributeValue(null, "MaxWidth")),
                                ManifestUtil.parseInt(xpp.getAttributeValue(null, "MaxHeight")), -1,
                                ManifestUtil.parseInt(xpp.getAttributeValue(null, "Channels")),
                                ManifestUtil.parseInt(xpp.getAttributeValue(null, "SamplingRate")), 0, language, null));
                    } else if ("c".equals(tag)) {
                        long start = parseLong(xpp.getAttributeValue(null, "t"), nextChunk);
                        chunks.add(start);
                        // Only t and d are read; the library also honours the r repeat count and
                        // adds that many further chunks.
                        nextChunk = start + parseLong(xpp.getAttributeValue(null, "d"), 0);
                    }
                } else if (event == XmlPullParser.TEXT && systemId != null && !xpp.isWhitespace()) {
                    UUID uuid = UUID.fromString(systemId.replace("{", "").replace("}", ""));
                    byte[] data = Base64.decode(xpp.getText().trim(), Base64.DEFAULT);
                    drmInitData = new DrmInitData(Collections.singletonList(new DrmInitData.SchemeData(uuid, "video/mp4",
                            com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil.buildPsshAtom(uuid, data), false)));
                    systemId = null;
                } else if (event == XmlPullParser.END_TAG && "StreamIndex".equals(tag)) {
                    elements.add(new SsManifest.StreamElement(type, url, formats.toArray(new Format[0]), chunks));
                }
            }
            if (drmInitData != null) {
                for (int e = 0; e < elements.size(); e++) {
                    Format[] withDrm = elements.get(e).formats;
                    for (int i = 0; i < withDrm.length; i++) {
                        Format f = withDrm[i];
                        withDrm[i] = new Format(f.id, f.sampleMimeType, f.codecs, f.bitrate, f.width, f.height,
                                f.frameRate, f.channelCount, f.sampleRate, f.selectionFlags, f.language, drmInitData);
                    }
                }
            }
            // A plain multiply-then-divide; the library rescales with Util.scaleLargeTimestamp,
            // which avoids overflow for large values.
            return new SsManifest(duration * 1000000 / timescale, live, dvrWindow * 1000000 / timescale,
                    elements.toArray(new SsManifest.StreamElement[0]));
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    private static long parseLong(String value, long defaultValue) {
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
