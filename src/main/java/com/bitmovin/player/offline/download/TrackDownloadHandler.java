/*
 * Holds a download state per track key and builds offline options from the prepared track groups,
 * giving each entry the state held for its key. Task-state changes from the base class become
 * per-key updates. Keys that become NOT_DOWNLOADED are removed rather than stored, so absence and
 * NOT_DOWNLOADED mean the same. Any update that alters a key's state announces new options, unless
 * the task is in state 2. Subclasses decide which keys an action covers and how a stored track
 * maps to a key.
 */
package com.bitmovin.player.offline.download;

import android.content.Context;
import android.util.Pair;

import com.bitmovin.player.offline.DrmLicenseUtils;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryFactory;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.TextOfflineOptionEntry;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.bitmovin.player.offline.track.TrackState;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TrackDownloadHandler extends DownloadHandler {

    private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(TrackDownloadHandler.class);

    /**
     * Created in initStateMap during the superclass constructor, so it exists before restore and
     * replay touch it.
     */
    private Map<TrackKey, OfflineOptionEntryState> stateByTrack;

    public TrackDownloadHandler(OfflineContentConfig config, String userAgent, Context context) {
        super(config, userAgent, context);
    }

    @Override
    protected void initStateMap() {
        this.stateByTrack = new ConcurrentHashMap<>();
    }

    @Override
    public void release() {
        super.release();
        // Runs after the base class has stopped listening to the manager.
        stateByTrack.clear();
    }

    @Override
    protected void onDownloadStateChanged(DownloadManager.TaskState taskState) {
        super.onDownloadStateChanged(taskState);

        // Assumes every task passing the URI filter carries a SegmentDownloadAction.
        List<TrackKey> trackKeys = getTrackList((SegmentDownloadAction) taskState.action);
        OfflineOptionEntryState trackState = stateFromTaskState(taskState.state, taskState.action.isRemoveAction);

        boolean changed = false;

        // An action without track keys covers the whole item. For a remove action, reaching
        // NOT_DOWNLOADED drops every state, and otherwise every known key takes the new state,
        // such as DELETING in state 1. The key list stays empty, so the loop below does nothing.
        // For a download action, every option entry's key is updated below.
        if (trackKeys.isEmpty()) {
            List<OfflineOptionEntry> entries;

            if (taskState.action.isRemoveAction) {
                if (trackState == OfflineOptionEntryState.NOT_DOWNLOADED) {
                    stateByTrack.clear();
                    changed = true;
                }

                for (Map.Entry<TrackKey, OfflineOptionEntryState> entry : stateByTrack.entrySet()) {
                    if (entry.getValue() != trackState) {
                        changed = true;
                    }
                    entry.setValue(trackState);
                }
            } else {
                // no track keys in the action: apply to all option entries
                trackKeys = new ArrayList<>();
                entries = DrmLicenseUtils.getAllOptionEntries(getOfflineOptions());
                for(OfflineOptionEntry entry : entries) {
                    trackKeys.add(trackKeyOf(entry));
                }
            }
        }

        // For example, if key (0, 1, 2) is absent and a download task is in state 1, stateOf gives
        // NOT_DOWNLOADED, which differs from DOWNLOADING. So changed is set and the key is stored.
        for (TrackKey trackKey : trackKeys) {
            // A missing key reads as NOT_DOWNLOADED, as stateOf reports it.
            if(stateOf(trackKey) != trackState) {
                changed = true;
            }

            if (trackState != OfflineOptionEntryState.NOT_DOWNLOADED) {
                stateByTrack.put(trackKey, trackState);
            }
            else {
                stateByTrack.remove(trackKey);
            }
        }

        // A task reaching state 2 updates the map silently. Only other states announce new
        // options.
        if(changed && taskState.state != 2) {
            onOptionsChanged();
        }
    }

    @Override
    protected void restoreStates(TrackState[] states) {
        for(TrackState state : states) {
            OfflineOptionEntryState trackState = stateFromTaskState(state.getState(), state.isRemoveAction());
            TrackKey trackKey = toStreamKey(state.getTrack());

            if(trackKey == null) {
                continue;
            }

            if (trackState != OfflineOptionEntryState.NOT_DOWNLOADED) {
                stateByTrack.put(trackKey, trackState);
            }
            else {
                stateByTrack.remove(trackKey);
            }
        }
    }

    private OfflineOptionEntryState stateOf(TrackKey trackKey) {
        OfflineOptionEntryState state = stateByTrack.get(trackKey);

        if(state == null) {
            return OfflineOptionEntryState.NOT_DOWNLOADED;
        }

        return state;
    }

    public TrackKey trackKeyOf(OfflineOptionEntry offlineOption) {
        return OfflineOptionEntryFactory.getTrackKey(offlineOption);
    }

    /**
     * Splits entries by action into keys to download and keys to delete, in the order
     * getAllOptionEntries returns them. Entries with no action, another action or no track key are
     * skipped.
     */
    protected Pair<List<TrackKey>, List<TrackKey>> splitActions(OfflineContentOptions options) {
        List<OfflineOptionEntry> entries = DrmLicenseUtils.getAllOptionEntries(options);
        List<TrackKey> downloadList = new ArrayList<>();
        List<TrackKey> deleteList = new ArrayList<>();

        for (OfflineOptionEntry entry : entries) {
            TrackKey trackKey;

            if(entry.getAction() == null) {
                continue;
            }

            switch (entry.getAction()) {
                case DOWNLOAD:
                    trackKey = trackKeyOf(entry);

                    if (trackKey == null) {
                        continue;
                    }

                    downloadList.add(trackKey);
                    break;
                case DELETE:
                    trackKey = trackKeyOf(entry);

                    if (trackKey == null) {
                        continue;
                    }

                    deleteList.add(trackKey);
                    break;
                default:
                    // nothing to do here
            }
        }

        return Pair.create(downloadList, deleteList);
    }

    // C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_TEXT, or -1 for unknown
    private static int trackTypeOf(Format format) {
        // With no MIME type, a format with both width and height set counts as video. Any other
        // format without a MIME type counts as unknown.
        String mime = format.sampleMimeType;

        if(mime == null) {
            if(format.width != Format.NO_VALUE && format.height != Format.NO_VALUE) {
                return C.TRACK_TYPE_VIDEO;
            }

            return -1;
        }

        // These are substring tests in the order video, audio, text. For example, "video/avc" is
        // video, and a MIME type containing none of the three gives -1.
        return mime.contains("video") ? C.TRACK_TYPE_VIDEO :
                mime.contains("audio") ? C.TRACK_TYPE_AUDIO :
                        mime.contains("text") ? C.TRACK_TYPE_TEXT : -1;
    }

    @Override
    public OfflineContentOptions getOfflineOptions() {
        // Throws until prepareCallback has restored and replayed the states.
        if (!isPrepared()) {
            throw new IllegalStateException("DownloadHandler not prepared");
        }

        OfflineOptionEntryState state;
        TrackKey trackKey;
        int trackType;

        List<VideoOfflineOptionEntry> videoEntries = new ArrayList<>();
        List<AudioOfflineOptionEntry> audioEntries = new ArrayList<>();
        List<TextOfflineOptionEntry> textEntries = new ArrayList<>();

        // Only period 0 is read, and every key built below uses period 0.
        TrackGroupArray trackGroups = this.downloader.getTrackGroups(0/* PERIOD_INDEX*/);

        // No track groups: fall back to a single default entry
        if (trackGroups == TrackGroupArray.EMPTY) {
            // The placeholder gets whatever state is held for key (0, 0, 0), the key
            // createEmptyOptions assigns it.
            return createEmptyOptions(stateOf(new TrackKey(0, 0, 0)));
        }

        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup tracks = trackGroups.get(i);

            for (int j = 0; j < tracks.length; j++) {
                Format format = tracks.getFormat(j);
                // Uses group index i and track index j within that group, the same form the state
                // map is keyed by.
                trackKey = new TrackKey(0/* PERIOD_INDEX*/, i, j);
                state = stateOf(trackKey);

                trackType = trackTypeOf(format);

                // A track of unknown type (-1) gets no entry.
                switch(trackType)
                {
                    case C.TRACK_TYPE_VIDEO:
                        videoEntries.add(OfflineOptionEntryFactory.createVideoEntry(format.id, format.bitrate, format.sampleMimeType, format.codecs,
                                format.language, format.width, format.height, format.frameRate, trackKey, state));
                        break;
                    case C.TRACK_TYPE_AUDIO:
                        audioEntries.add(OfflineOptionEntryFactory.createAudioEntry(format.id, format.bitrate, format.sampleMimeType, format.codecs,
                                format.language, format.channelCount, format.sampleRate, trackKey, state));
                        break;
                    case C.TRACK_TYPE_TEXT:
                        textEntries.add(OfflineOptionEntryFactory.createTextEntry(format.id, format.bitrate, format.sampleMimeType, format.codecs,
                                format.language, trackKey, state));
                        break;
                }
            }
        }

        return OfflineOptionEntryFactory.createContentOptions(videoEntries, audioEntries, textEntries);
    }

    /**
     * An empty list means the action covers the whole item, as onDownloadStateChanged handles.
     */
    protected abstract List<TrackKey> getTrackList(SegmentDownloadAction action);

    /**
     * Returning null makes restoreStates skip that stored track.
     */
    protected abstract TrackKey toStreamKey(SerializableTrack track);
}
