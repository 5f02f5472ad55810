/*
 * Turns ExoPlayer metadata into the player's own Metadata model. fromMetadata sends each ID3 entry
 * through toId3Frame, which picks the matching player frame class with an instanceof chain and
 * recurses into chapter and table-of-contents sub-frames, so nested frames come out converted too.
 * fromEventMessages maps event messages field by field instead. Both public methods keep the entry
 * order and wrap the filled list in a new Metadata; the only shared state is the logger.
 */
package com.bitmovin.player.util;

import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.model.emsg.EventMessage;
import com.bitmovin.player.model.id3.ApicFrame;
import com.bitmovin.player.model.id3.BinaryFrame;
import com.bitmovin.player.model.id3.ChapterFrame;
import com.bitmovin.player.model.id3.ChapterTocFrame;
import com.bitmovin.player.model.id3.CommentFrame;
import com.bitmovin.player.model.id3.GeobFrame;
import com.bitmovin.player.model.id3.Id3Frame;
import com.bitmovin.player.model.id3.PrivFrame;
import com.bitmovin.player.model.id3.TextInformationFrame;
import com.bitmovin.player.model.id3.UrlLinkFrame;

import java.util.ArrayList;
import java.util.List;

public class MetadataConverter {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(MetadataConverter.class);

    /**
     * Every entry is cast to the ExoPlayer Id3Frame, so a non-ID3 entry throws ClassCastException.
     * A frame of an unhandled subclass becomes null in the list rather than being skipped, so the
     * list length always equals metadata.length(). For example, three frames with an unknown
     * middle one give [frame, null, frame].
     */
    public static Metadata fromMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
        List exoMetadata = new ArrayList<>();
        for (int i = 0; i < metadata.length(); i++) {
            Id3Frame id3Frame = MetadataConverter.toId3Frame(
                (com.google.android.exoplayer2.metadata.id3.Id3Frame) metadata.get(i));
            exoMetadata.add(id3Frame);
        }
        return new Metadata(exoMetadata);
    }

    /**
     * Every entry is cast to EventMessage, so this must only be given event-message metadata. A mixed list
     * throws ClassCastException at the first entry of another type.
     */
    public static Metadata fromEventMessages(com.google.android.exoplayer2.metadata.Metadata metadata) {
        List exoMetadata = new ArrayList<>();
        for (int i = 0; i < metadata.length(); i++) {
            com.google.android.exoplayer2.metadata.emsg.EventMessage eventMessage =
                (com.google.android.exoplayer2.metadata.emsg.EventMessage) metadata.get(i);
            // Fields are passed by position in the order scheme URI, value, duration in
            // milliseconds, id, and message data, so that order must match the model constructor.
            EventMessage exoEventMessage = new EventMessage(eventMessage.schemeIdUri, eventMessage.value,
                eventMessage.durationMs, eventMessage.id, eventMessage.messageData);
            exoMetadata.add(exoEventMessage);
        }

        return new Metadata(exoMetadata);
    }

    /**
     * Checks run in order and the first matching branch builds the result. A frame matching no
     * branch, or a null frame (every instanceof test fails), is logged and yields null. Callers
     * store that null as it is.
     */
    private static Id3Frame toId3Frame(com.google.android.exoplayer2.metadata.id3.Id3Frame exoPlayerFrame) {
        Id3Frame frame;

        if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ApicFrame) {
            com.google.android.exoplayer2.metadata.id3.ApicFrame exoFrame = (com.google.android.exoplayer2.metadata.id3.ApicFrame) exoPlayerFrame;
            frame = new ApicFrame(exoFrame.mimeType, exoFrame.description, exoFrame.pictureType, exoFrame.pictureData);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.BinaryFrame) {
            com.google.android.exoplayer2.metadata.id3.BinaryFrame bFrame = (com.google.android.exoplayer2.metadata.id3.BinaryFrame) exoPlayerFrame;
            // Only the frame id and raw data carry over; BinaryFrame has no description field in
            // this mapping.
            frame = new BinaryFrame(bFrame.id, bFrame.data);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ChapterFrame) {
            com.google.android.exoplayer2.metadata.id3.ChapterFrame exoFrame = (com.google.android.exoplayer2.metadata.id3.ChapterFrame) exoPlayerFrame;
            // The array is sized by the sub-frame count and each slot is filled by a recursive
            // call in the same order. An unconvertible sub-frame leaves a null slot; for example,
            // a chapter holding a text frame and an unknown frame gives [TextInformationFrame,
            // null]. Recursion depth follows the nesting depth of the tag.
            Id3Frame[] framesChapterFrame = new Id3Frame[exoFrame.getSubFrameCount()];
            for (int i = 0; i < exoFrame.getSubFrameCount(); i++) {
                framesChapterFrame[i] = toId3Frame(exoFrame.getSubFrame(i));
            }
            // Times are the ExoPlayer millisecond values and offsets are passed unchanged; there
            // is no unit conversion here.
            frame = new ChapterFrame(exoFrame.chapterId, exoFrame.startTimeMs, exoFrame.endTimeMs, exoFrame.startOffset, exoFrame.endOffset,
                framesChapterFrame);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ChapterTocFrame) {
            com.google.android.exoplayer2.metadata.id3.ChapterTocFrame exoFrame = (com.google.android.exoplayer2.metadata.id3.ChapterTocFrame) exoPlayerFrame;
            Id3Frame[] framesChapterTocFrame = new Id3Frame[exoFrame.getSubFrameCount()];
            for (int i = 0; i < exoFrame.getSubFrameCount(); i++) {
                framesChapterTocFrame[i] = toId3Frame(exoFrame.getSubFrame(i));
            }
            // The children element ids are passed through unchanged, while the embedded sub-frames
            // are converted the same way as for a chapter frame.
            frame = new ChapterTocFrame(exoFrame.elementId, exoFrame.isRoot, exoFrame.isOrdered, exoFrame.children,
                framesChapterTocFrame);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.CommentFrame) {
            com.google.android.exoplayer2.metadata.id3.CommentFrame exoFrame = (com.google.android.exoplayer2.metadata.id3.CommentFrame) exoPlayerFrame;
            frame = new CommentFrame(exoFrame.language, exoFrame.description, exoFrame.text);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.GeobFrame) {
            com.google.android.exoplayer2.metadata.id3.GeobFrame exoFrame = (com.google.android.exoplayer2.metadata.id3.GeobFrame) exoPlayerFrame;
            frame = new GeobFrame(exoFrame.mimeType, exoFrame.filename, exoFrame.description, exoFrame.data);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.PrivFrame) {
            com.google.android.exoplayer2.metadata.id3.PrivFrame exoFrame = (com.google.android.exoplayer2.metadata.id3.PrivFrame) exoPlayerFrame;
            frame = new PrivFrame(exoFrame.owner, exoFrame.privateData);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.TextInformationFrame) {
            com.google.android.exoplayer2.metadata.id3.TextInformationFrame exoFrame = (com.google.android.exoplayer2.metadata.id3.TextInformationFrame) exoPlayerFrame;
            frame = new TextInformationFrame(exoFrame.id, exoFrame.description, exoFrame.value);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.UrlLinkFrame) {
            com.google.android.exoplayer2.metadata.id3.UrlLinkFrame exoFrame = (com.google.android.exoplayer2.metadata.id3.UrlLinkFrame) exoPlayerFrame;
            frame = new UrlLinkFrame(exoFrame.id, exoFrame.description, exoFrame.url);
        } else {
            // Logged only at debug level, so unconvertible frames go unnoticed in normal logs.
            logger.debug(
                    "exoPlayerFrame could not be converted to a bitmovinFrame");
            frame = null;
        }

        return frame;
    }
}
