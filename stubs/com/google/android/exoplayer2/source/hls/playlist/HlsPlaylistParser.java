// Stand-in for ExoPlayer's HlsPlaylistParser, not the real library: a small M3U8 parser.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.ManifestUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A master playlist (EXT-X-STREAM-INF variants with BANDWIDTH, RESOLUTION, CODECS, FRAME-RATE; EXT-X-MEDIA
 * audio and subtitle renditions with NAME, LANGUAGE, URI, DEFAULT) or a media playlist (EXTINF segments,
 * EXT-X-PLAYLIST-TYPE, EXT-X-ENDLIST, EXT-X-KEY with a urn:uuid KEYFORMAT and base64 data URI).
 */
public final class HlsPlaylistParser implements com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist> {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    @Override
    public com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("not an HLS playlist: " + uri);
        }
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF") || line.startsWith("#EXT-X-MEDIA:")) {
                return parseMaster(uri, lines);
            }
        }
        return parseMedia(uri, lines);
    }

    private static HlsMasterPlaylist parseMaster(Uri uri, List<String> lines) {
        List<String> urls = new ArrayList<>();
        List<Format> formats = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        int variants = 0;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                String attributes = line.substring(line.indexOf(':') + 1);
                String resolution = attribute(attributes, "RESOLUTION");
                int width = -1;
                int height = -1;
                if (resolution != null && resolution.contains("x")) {
                    width = ManifestUtil.parseInt(resolution.split("x")[0]);
                    height = ManifestUtil.parseInt(resolution.split("x")[1]);
                }
                String codecs = attribute(attributes, "CODECS");
                String videoCodecs = videoCodecs(codecs);
                // Variants get a video or codec-derived sample MIME type here, while ExoPlayer
                // gives them the HLS container MIME type and keeps the codecs string separately.
                formats.add(new Format(String.valueOf(variants++), videoCodecs != null || codecs == null ? "video/avc"
                        : ManifestUtil.sampleMimeType(null, codecs, null), codecs,
                        ManifestUtil.parseInt(attribute(attributes, "BANDWIDTH")), width, height,
                        ManifestUtil.parseFrameRate(attribute(attributes, "FRAME-RATE")), -1, -1, 0, null, null));
                urls.add(ManifestUtil.resolve(uri, lines.get(++i)).toString());
                types.add(0);
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String attributes = line.substring(line.indexOf(':') + 1);
                String type = attribute(attributes, "TYPE");
                int renditionType = "AUDIO".equals(type) ? 1 : "SUBTITLES".equals(type) ? 2 : -1;
                // CLOSED-CAPTIONS renditions are dropped here, while ExoPlayer records them as
                // muxed caption formats.
                if (renditionType < 0) {
                    continue;
                }
                String name = attribute(attributes, "NAME");
                String reference = attribute(attributes, "URI");
                int flags = "YES".equals(attribute(attributes, "DEFAULT")) ? C.SELECTION_FLAG_DEFAULT : 0;
                formats.add(new Format(name, renditionType == 1 ? "audio/mp4a-latm" : "text/vtt", null, -1, -1, -1, -1,
                        ManifestUtil.parseInt(attribute(attributes, "CHANNELS")), -1, flags,
                        attribute(attributes, "LANGUAGE"), null));
                // Audio without a URI stays a rendition with a null URL here, while ExoPlayer
                // treats it as muxed audio and lists no rendition for it.
                urls.add(reference == null ? null : ManifestUtil.resolve(uri, reference).toString());
                types.add(renditionType);
            }
        }
        return new HlsMasterPlaylist(uri.toString(), urls, formats, types);
    }

    private static com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist parseMedia(Uri uri, List<String> lines) {
        int playlistType = 0;
        boolean hasEndTag = false;
        List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        long durationUs = 0;
        // Only these tags are read here, while ExoPlayer also parses others such as
        // EXT-X-TARGETDURATION, EXT-X-MEDIA-SEQUENCE, EXT-X-BYTERANGE and EXT-X-MAP.
        for (String line : lines) {
            if (line.startsWith("#EXT-X-PLAYLIST-TYPE:")) {
                String type = line.substring(line.indexOf(':') + 1);
                playlistType = "VOD".equals(type) ? 1 : "EVENT".equals(type) ? 2 : 0;
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                hasEndTag = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8).split(",")[0];
                durationUs += (long) (Double.parseDouble(value) * 1000000);
            } else if (line.startsWith("#EXT-X-KEY:")) {
                String attributes = line.substring(line.indexOf(':') + 1);
                String keyFormat = attribute(attributes, "KEYFORMAT");
                String keyUri = attribute(attributes, "URI");
                // Any urn:uuid KEYFORMAT with a data URI becomes DRM data whatever METHOD says,
                // and other keys such as AES-128 key URIs are ignored here, though ExoPlayer
                // parses them.
                if (keyFormat != null && keyFormat.startsWith("urn:uuid:") && keyUri != null && keyUri.startsWith("data:")) {
                    byte[] data = Base64.decode(keyUri.substring(keyUri.indexOf(',') + 1), Base64.DEFAULT);
                    schemeDatas.add(new DrmInitData.SchemeData(UUID.fromString(keyFormat.substring(9)), "video/mp4", data,
                            false));
                }
            } else if (!line.startsWith("#")) {
                segments.add(ManifestUtil.resolve(uri, line).toString());
            }
        }
        return new com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist(uri.toString(), playlistType, hasEndTag,
                schemeDatas.isEmpty() ? null : new DrmInitData(schemeDatas), segments, durationUs);
    }

    private static String videoCodecs(String codecs) {
        if (codecs == null) {
            return null;
        }
        for (String codec : codecs.split(",")) {
            String mimeType = ManifestUtil.sampleMimeType(null, codec, null);
            if (mimeType != null && mimeType.startsWith("video/")) {
                return codec.trim();
            }
        }
        return null;
    }

    static String attribute(String attributes, String name) {
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        while (matcher.find()) {
            if (matcher.group(1).equals(name)) {
                String value = matcher.group(2);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }
}
