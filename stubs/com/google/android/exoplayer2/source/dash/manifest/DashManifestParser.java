// Stand-in for ExoPlayer's DashManifestParser, not the real library: a small MPD parser.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.ManifestUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads MPD@type, the durations, and per period the adaptation sets and representations (id, bandwidth,
 * size, frame rate, codecs, MIME type, language, channels, sampling rate, ContentProtection, BaseURL,
 * SegmentTemplate with $Number$ or SegmentList). ContentProtection elements go through parseContentProtection.
 */
public class DashManifestParser implements com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<DashManifest> {

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(inputStream, null);
            while (xpp.next() != XmlPullParser.START_TAG) {
                if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("no MPD element");
                }
            }
            if (!"MPD".equals(xpp.getName())) {
                throw new IOException("no MPD element");
            }
            return parseMpd(xpp, uri);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private DashManifest parseMpd(XmlPullParser xpp, Uri baseUri) throws XmlPullParserException, IOException {
        // Reads only these three MPD attributes. The library's parser also reads the availability
        // start time, the minimum update period, the suggested presentation delay and the
        // UTCTiming and Location children.
        boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
        long durationMs = ManifestUtil.parseDurationMs(xpp.getAttributeValue(null, "mediaPresentationDuration"));
        long timeShiftMs = ManifestUtil.parseDurationMs(xpp.getAttributeValue(null, "timeShiftBufferDepth"));
        Uri base = baseUri;
        List<DashManifest.Period> periods = new ArrayList<>();
        while (next(xpp, "MPD")) {
            if ("BaseURL".equals(xpp.getName())) {
                base = ManifestUtil.resolve(base, xpp.nextText().trim());
            } else if ("Period".equals(xpp.getName())) {
                periods.add(parsePeriod(xpp, base, durationMs));
            }
        }
        return new DashManifest(dynamic, durationMs, timeShiftMs, periods);
    }

    private DashManifest.Period parsePeriod(XmlPullParser xpp, Uri base, long mpdDurationMs) throws XmlPullParserException, IOException {
        String id = xpp.getAttributeValue(null, "id");
        // A start that is absent or negative becomes 0 here, whereas the library's parser starts
        // such a period where the previous one ends.
        long startMs = Math.max(0, ManifestUtil.parseDurationMs(xpp.getAttributeValue(null, "start")));
        long durationMs = ManifestUtil.parseDurationMs(xpp.getAttributeValue(null, "duration"));
        if (durationMs == C.TIME_UNSET) {
            durationMs = mpdDurationMs;
        }
        List<DashManifest.AdaptationSet> sets = new ArrayList<>();
        DashManifest.Period period = new DashManifest.Period(id, startMs, sets);
        while (next(xpp, "Period")) {
            if ("BaseURL".equals(xpp.getName())) {
                base = ManifestUtil.resolve(base, xpp.nextText().trim());
            } else if ("AdaptationSet".equals(xpp.getName())) {
                sets.add(parseAdaptationSet(xpp, base, durationMs));
            } else if ("EventStream".equals(xpp.getName())) {
                parseEventStream(xpp, period);
            }
        }
        return period;
    }

    private DashManifest.AdaptationSet parseAdaptationSet(XmlPullParser xpp, Uri base, long durationMs)
            throws XmlPullParserException, IOException {
        String[] attributes = attributes(xpp, null);
        String contentType = xpp.getAttributeValue(null, "contentType");
        List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();
        String[] segmentTemplate = null;
        List<String[]> representations = new ArrayList<>();
        List<List<DrmInitData.SchemeData>> representationSchemeDatas = new ArrayList<>();
        List<Uri> representationBases = new ArrayList<>();
        List<String[]> representationTemplates = new ArrayList<>();
        List<List<Uri>> representationLists = new ArrayList<>();
        while (next(xpp, "AdaptationSet")) {
            String name = xpp.getName();
            if ("BaseURL".equals(name)) {
                base = ManifestUtil.resolve(base, xpp.nextText().trim());
            } else if ("ContentProtection".equals(name)) {
                addSchemeData(schemeDatas, parseContentProtection(xpp));
            } else if ("AudioChannelConfiguration".equals(name)) {
                // Takes the value as a channel count whatever its schemeIdUri, while the library's
                // parser reads it as a plain count only for the MPEG audio channel configuration
                // scheme.
                attributes[7] = xpp.getAttributeValue(null, "value");
            } else if ("SegmentTemplate".equals(name)) {
                segmentTemplate = template(xpp);
            } else if ("Representation".equals(name)) {
                String[] representation = attributes(xpp, attributes);
                List<DrmInitData.SchemeData> own = new ArrayList<>();
                Uri representationBase = base;
                String[] representationTemplate = segmentTemplate;
                List<Uri> list = new ArrayList<>();
                while (next(xpp, "Representation")) {
                    String child = xpp.getName();
                    if ("BaseURL".equals(child)) {
                        representationBase = ManifestUtil.resolve(base, xpp.nextText().trim());
                    } else if ("ContentProtection".equals(child)) {
                        addSchemeData(own, parseContentProtection(xpp));
                    } else if ("AudioChannelConfiguration".equals(child)) {
                        representation[7] = xpp.getAttributeValue(null, "value");
                    } else if ("SegmentTemplate".equals(child)) {
                        representationTemplate = template(xpp);
                    } else if ("Initialization".equals(child)) {
                        list.add(0, ManifestUtil.resolve(representationBase, xpp.getAttributeValue(null, "sourceURL")));
                    } else if ("SegmentURL".equals(child)) {
                        list.add(ManifestUtil.resolve(representationBase, xpp.getAttributeValue(null, "media")));
                    }
                }
                representations.add(representation);
                representationSchemeDatas.add(own);
                representationBases.add(representationBase);
                representationTemplates.add(representationTemplate);
                representationLists.add(list);
            }
        }
        List<DashManifest.Representation> result = new ArrayList<>();
        int type = C.TRACK_TYPE_TEXT;
        for (int r = 0; r < representations.size(); r++) {
            String[] a = representations.get(r);
            List<DrmInitData.SchemeData> all = new ArrayList<>(schemeDatas);
            all.addAll(representationSchemeDatas.get(r));
            String sampleMimeType = ManifestUtil.sampleMimeType(a[5], a[4], contentType);
            Format format = new Format(a[0], sampleMimeType, a[4], ManifestUtil.parseInt(a[1]),
                    ManifestUtil.parseInt(a[2]), ManifestUtil.parseInt(a[3]), ManifestUtil.parseFrameRate(a[8]),
                    ManifestUtil.parseInt(a[7]), ManifestUtil.parseInt(a[9]), 0, a[6],
                    all.isEmpty() ? null : new DrmInitData(all));
            type = com.google.android.exoplayer2.trackselection.MappingTrackSelector.getTrackType(format);
            List<Uri> uris = representationLists.get(r);
            String[] template = representationTemplates.get(r);
            Uri representationBase = representationBases.get(r);
            if (template != null) {
                uris = ManifestUtil.templateUris(representationBase, template, a[0], a[1], durationMs);
            } else if (uris.isEmpty()) {
                uris.add(representationBase);
            }
            result.add(new DashManifest.Representation(format, uris));
        }
        return new DashManifest.AdaptationSet(type, result);
    }

    /** Adds each Event of an EventStream to the period as an event message at its presentation time. */
    private static void parseEventStream(XmlPullParser xpp, DashManifest.Period period) throws XmlPullParserException, IOException {
        String scheme = xpp.getAttributeValue(null, "schemeIdUri");
        String value = xpp.getAttributeValue(null, "value");
        long timescale = Math.max(1, ManifestUtil.parseInt(xpp.getAttributeValue(null, "timescale")));
        while (next(xpp, "EventStream")) {
            long time = Math.max(0, ManifestUtil.parseInt(xpp.getAttributeValue(null, "presentationTime")));
            long duration = Math.max(0, ManifestUtil.parseInt(xpp.getAttributeValue(null, "duration")));
            long id = Math.max(0, ManifestUtil.parseInt(xpp.getAttributeValue(null, "id")));
            byte[] data = xpp.nextText().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            period.events.computeIfAbsent(time * 1000 / timescale, k -> new ArrayList<>()).add(
                    new com.google.android.exoplayer2.metadata.emsg.EventMessage(scheme, value, duration * 1000 / timescale, id, data));
        }
    }

    /** Reads a ContentProtection element through its end tag; returns the scheme type and its data, or null data. */
    protected Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        // Skips the element's children and always gives null scheme data, so addSchemeData adds
        // nothing and formats get no DrmInitData unless a subclass overrides this. The library's
        // parser reads the PSSH or PlayReady data here into a SchemeData.
        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        int depth = xpp.getDepth();
        while (!(xpp.next() == XmlPullParser.END_TAG && xpp.getDepth() == depth)) {
            // Skips the content.
        }
        return Pair.create(schemeIdUri, null);
    }

    private static void addSchemeData(List<DrmInitData.SchemeData> list, Pair<String, DrmInitData.SchemeData> pair) {
        if (pair != null && pair.second != null) {
            list.add(pair.second);
        }
    }

    /** id, bandwidth, width, height, codecs, mimeType, lang, channels, frameRate, audioSamplingRate. */
    private static String[] attributes(XmlPullParser xpp, String[] parent) {
        String[] names = {"id", "bandwidth", "width", "height", "codecs", "mimeType", "lang", null, "frameRate",
                "audioSamplingRate"};
        String[] values = parent == null ? new String[names.length] : parent.clone();
        for (int i = 0; i < names.length; i++) {
            String value = names[i] == null ? null : xpp.getAttributeValue(null, names[i]);
            if (value != null) {
                values[i] = value;
            }
        }
        return values;
    }

    /** media, initialization, startNumber, duration, timescale. */
    private static String[] template(XmlPullParser xpp) {
        return new String[] {xpp.getAttributeValue(null, "media"), xpp.getAttributeValue(null, "initialization"),
                xpp.getAttributeValue(null, "startNumber"), xpp.getAttributeValue(null, "duration"),
                xpp.getAttributeValue(null, "timescale")};
    }

    /** Moves to the next start tag inside the element named, returning false at its end tag. */
    private static boolean next(XmlPullParser xpp, String element) throws XmlPullParserException, IOException {
        while (true) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG) {
                return true;
            }
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && element.equals(xpp.getName()))) {
                return false;
            }
        }
    }
}
