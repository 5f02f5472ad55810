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
import com.google.android.exoplayer2.g.b.e;
import com.google.android.exoplayer2.g.b.f;
import com.google.android.exoplayer2.g.b.h;
import com.google.android.exoplayer2.g.b.j;
import com.google.android.exoplayer2.g.b.k;
import com.google.android.exoplayer2.g.b.l;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts ExoPlayer metadata entries into the player's own model types. Entries are converted in
 * input order, and each input entry yields exactly one output entry.
 */
public class MetadataConverter {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(MetadataConverter.class);

    /**
     * Every entry is cast to h, so an entry of any other type throws ClassCastException. Frames
     * that toId3Frame cannot convert are added as null, not skipped, so output positions match
     * input positions.
     */
    public static Metadata fromMetadata(com.google.android.exoplayer2.g.a_2 metadata) {
        List exoMetadata = new ArrayList<>();
        for (int i = 0; i < metadata.a(); i++) {
            Id3Frame id3Frame = MetadataConverter.toId3Frame(
                (h) metadata.a(i));
            exoMetadata.add(id3Frame);
        }
        return new Metadata(exoMetadata);
    }

    /**
     * Every entry is cast to a_2, so this must only be given event-message metadata. A mixed list
     * throws ClassCastException at the first entry of another type.
     */
    public static Metadata fromEventMessages(com.google.android.exoplayer2.g.a_2 metadata) {
        List exoMetadata = new ArrayList<>();
        for (int i = 0; i < metadata.a(); i++) {
            com.google.android.exoplayer2.g.a.a_2 eventMessage =
                (com.google.android.exoplayer2.g.a.a_2) metadata.a(i);
            EventMessage exoEventMessage = new EventMessage(eventMessage.a, eventMessage.b,
                eventMessage.c, eventMessage.e, eventMessage.f);
            exoMetadata.add(exoEventMessage);
        }

        return new Metadata(exoMetadata);
    }

    /**
     * Returns null for frame types without a branch below instead of throwing. One unsupported
     * frame therefore does not stop the conversion of the others.
     */
    private static Id3Frame toId3Frame(h exoPlayerFrame) {
        Id3Frame frame;

        if (exoPlayerFrame instanceof com.google.android.exoplayer2.g.b.a_2) {
            com.google.android.exoplayer2.g.b.a_2 exoFrame = (com.google.android.exoplayer2.g.b.a_2) exoPlayerFrame;
            frame = new ApicFrame(exoFrame.a, exoFrame.b, exoFrame.c, exoFrame.d);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.g.b.b_2) {
            com.google.android.exoplayer2.g.b.b_2 bFrame = (com.google.android.exoplayer2.g.b.b_2) exoPlayerFrame;
            frame = new BinaryFrame(bFrame.f, bFrame.a);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.g.b.c) {
            com.google.android.exoplayer2.g.b.c exoFrame = (com.google.android.exoplayer2.g.b.c) exoPlayerFrame;
            // Chapter frames hold sub-frames, and each one is converted recursively. Recursion
            // depth follows the nesting, and unknown sub-frames become null slots in the array.
            Id3Frame[] framesChapterFrame = new Id3Frame[exoFrame.a()];
            for (int i = 0; i < exoFrame.a(); i++) {
                framesChapterFrame[i] = toId3Frame(exoFrame.a(i));
            }
            frame = new ChapterFrame(exoFrame.a, exoFrame.b, exoFrame.c, exoFrame.d, exoFrame.e,
                framesChapterFrame);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.g.b.d) {
            com.google.android.exoplayer2.g.b.d exoFrame = (com.google.android.exoplayer2.g.b.d) exoPlayerFrame;
            // Chapter TOC sub-frames go through the same recursive conversion. An unknown child
            // becomes a null slot, not an error.
            Id3Frame[] framesChapterTocFrame = new Id3Frame[exoFrame.a()];
            for (int i = 0; i < exoFrame.a(); i++) {
                framesChapterTocFrame[i] = toId3Frame(exoFrame.a(i));
            }
            frame = new ChapterTocFrame(exoFrame.a, exoFrame.b, exoFrame.c, exoFrame.d,
                framesChapterTocFrame);
        } else if (exoPlayerFrame instanceof e) {
            e exoFrame = (e) exoPlayerFrame;
            frame = new CommentFrame(exoFrame.a, exoFrame.b, exoFrame.c);
        } else if (exoPlayerFrame instanceof f) {
            f exoFrame = (f) exoPlayerFrame;
            frame = new GeobFrame(exoFrame.a, exoFrame.b, exoFrame.c, exoFrame.d);
        } else if (exoPlayerFrame instanceof j) {
            j exoFrame = (j) exoPlayerFrame;
            frame = new PrivFrame(exoFrame.a, exoFrame.b);
        } else if (exoPlayerFrame instanceof k) {
            k exoFrame = (k) exoPlayerFrame;
            frame = new TextInformationFrame(exoFrame.f, exoFrame.a, exoFrame.b);
        } else if (exoPlayerFrame instanceof l) {
            l exoFrame = (l) exoPlayerFrame;
            frame = new UrlLinkFrame(exoFrame.f, exoFrame.a, exoFrame.b);
        } else {
            logger.debug(
                    "exoPlayerFrame could not be converted to a bitmovinFrame");
            frame = null;
        }

        return frame;
    }
}
