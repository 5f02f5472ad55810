// Stand-in for ExoPlayer's ExtractorMediaSource, not the real library: reads the file, decodes nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One track of the file's kind (from its extension); the duration from an MP4 movie header when there is one; the
 * frames of an ID3v2.3/2.4 tag at the file's start as timed metadata at 0.
 */
public final class ExtractorMediaSource extends BaseMediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Content load() throws IOException {
        // Unlike ExoPlayer's source, which streams samples through extractors, this stub reads the
        // whole file into memory, takes the track kind from the extension alone and gives every
        // audio extension the MIME type audio/mpeg.
        byte[] data = readAll(dataSourceFactory, uri);
        String path = String.valueOf(uri.getLastPathSegment()).toLowerCase();
        boolean audio = path.endsWith(".mp3") || path.endsWith(".m4a") || path.endsWith(".aac");
        Format format = new Format("1", audio ? "audio/mpeg" : "video/mp4", null, Format.NO_VALUE, Format.NO_VALUE,
                Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, 0, null, null);
        onLoaded(audio ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_VIDEO);
        // The duration comes only from an MP4 mvhd box, so an MP3 gets C.TIME_UNSET here, where
        // ExoPlayer would estimate one from the stream.
        Content content = new Content(null, new SinglePeriodTimeline(mp4DurationUs(data), 0, false),
                Collections.singletonList(new TrackGroup(format)), Collections.emptyMap(), Collections.emptyList());
        List<Object> frames = id3Frames(data);
        if (!frames.isEmpty()) {
            content.metadata.put(0L, frames);
        }
        return content;
    }

    /** The frames of an ID3v2.3 or 2.4 tag at the start: T***, W***, COMM, APIC, GEOB, PRIV; others binary. */
    static List<Object> id3Frames(byte[] data) {
        // Unlike ExoPlayer's ID3 decoder, this reads no ID3v2.2 tag, ignores the frame flags and
        // unsynchronisation, and turns CHAP and CTOC frames into binary frames.
        List<Object> frames = new ArrayList<>();
        if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3'
                || (data[3] != 3 && data[3] != 4)) {
            return frames;
        }
        boolean v4 = data[3] == 4;
        int end = Math.min(data.length, 10 + synchsafe(data, 6));
        // An extended header is skipped: its size counts itself in 2.4, not in 2.3.
        int position = (data[5] & 0x40) == 0 ? 10 : v4 ? 10 + synchsafe(data, 10)
                : 14 + ByteBuffer.wrap(data).getInt(10);
        while (position + 10 <= end && data[position] != 0) {
            String id = new String(data, position, 4, StandardCharsets.ISO_8859_1);
            int size = v4 ? synchsafe(data, position + 4) : ByteBuffer.wrap(data).getInt(position + 4);
            if (size < 0 || position + 10 + size > end) {
                break;
            }
            Id3Reader frame = new Id3Reader(data, position + 10, position + 10 + size);
            if (id.equals("TXXX") || id.equals("WXXX")) {
                int encoding = frame.read();
                String description = frame.string(encoding);
                frames.add(id.equals("TXXX")
                        ? new com.google.android.exoplayer2.metadata.id3.TextInformationFrame(id, description, frame.string(encoding))
                        : new com.google.android.exoplayer2.metadata.id3.UrlLinkFrame(id, description, frame.string(0)));
            } else if (id.startsWith("T")) {
                frames.add(new com.google.android.exoplayer2.metadata.id3.TextInformationFrame(id, null, frame.string(frame.read())));
            } else if (id.startsWith("W")) {
                frames.add(new com.google.android.exoplayer2.metadata.id3.UrlLinkFrame(id, null, frame.string(0)));
            } else if (id.equals("PRIV")) {
                frames.add(new com.google.android.exoplayer2.metadata.id3.PrivFrame(frame.string(0), frame.bytes(size)));
            } else if (id.equals("COMM")) {
                int encoding = frame.read();
                String language = new String(frame.bytes(3), StandardCharsets.ISO_8859_1);
                frames.add(new com.google.android.exoplayer2.metadata.id3.CommentFrame(language, frame.string(encoding),
                        frame.string(encoding)));
            } else if (id.equals("APIC")) {
                int encoding = frame.read();
                String mimeType = frame.string(0);
                int pictureType = frame.read();
                frames.add(new com.google.android.exoplayer2.metadata.id3.ApicFrame(mimeType, frame.string(encoding), pictureType,
                        frame.bytes(size)));
            } else if (id.equals("GEOB")) {
                int encoding = frame.read();
                frames.add(new com.google.android.exoplayer2.metadata.id3.GeobFrame(frame.string(0), frame.string(encoding),
                        frame.string(encoding), frame.bytes(size)));
            } else {
                frames.add(new com.google.android.exoplayer2.metadata.id3.BinaryFrame(id, frame.bytes(size)));
            }
            position += 10 + size;
        }
        return frames;
    }

    private static int synchsafe(byte[] data, int offset) {
        return (data[offset] & 0x7F) << 21 | (data[offset + 1] & 0x7F) << 14 | (data[offset + 2] & 0x7F) << 7
                | data[offset + 3] & 0x7F;
    }

    /** Reads the fields of one ID3 frame: bytes, and strings in the frame's text encoding up to their terminator. */
    private static final class Id3Reader {
        private final byte[] data;
        private final int limit;
        private int position;

        Id3Reader(byte[] data, int position, int limit) {
            this.data = data;
            this.position = position;
            this.limit = limit;
        }

        byte[] bytes(int count) {
            byte[] bytes = Arrays.copyOfRange(data, position, Math.min(limit, position + count));
            position += bytes.length;
            return bytes;
        }

        int read() {
            byte[] bytes = bytes(1);
            return bytes.length == 0 ? 0 : bytes[0] & 0xFF;
        }

        /** Encoding 0 ISO-8859-1, 1 UTF-16 with byte order mark, 2 UTF-16BE, 3 UTF-8. */
        String string(int encoding) {
            int width = encoding == 1 || encoding == 2 ? 2 : 1;
            int end = position;
            while (end + width <= limit && (data[end] != 0 || data[end + width - 1] != 0)) {
                end += width;
            }
            Charset charset = encoding == 1 ? StandardCharsets.UTF_16 : encoding == 2 ? StandardCharsets.UTF_16BE
                    : encoding == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
            String value = new String(bytes(end - position), charset);
            bytes(width);
            return value;
        }
    }

    /** The duration in the mvhd box of an MP4 file, or C.TIME_UNSET. */
    static long mp4DurationUs(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return findMvhd(buffer, 0, data.length);
    }

    private static long findMvhd(ByteBuffer buffer, int start, int end) {
        int position = start;
        while (position + 8 <= end) {
            long size = buffer.getInt(position) & 0xFFFFFFFFL;
            int type = buffer.getInt(position + 4);
            if (size < 8 || position + size > end) {
                return C.TIME_UNSET;
            }
            if (type == 0x6D6F6F76) { // moov
                return findMvhd(buffer, position + 8, (int) (position + size));
            }
            if (type == 0x6D766864) { // mvhd
                int version = buffer.get(position + 8);
                long timescale = version == 1 ? buffer.getInt(position + 28) & 0xFFFFFFFFL : buffer.getInt(position + 20) & 0xFFFFFFFFL;
                long duration = version == 1 ? buffer.getLong(position + 32) : buffer.getInt(position + 24) & 0xFFFFFFFFL;
                return timescale == 0 ? C.TIME_UNSET : duration * 1000000 / timescale;
            }
            position += size;
        }
        return C.TIME_UNSET;
    }

    public static final class Factory implements AdsMediaSource.MediaSourceFactory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }
}
