/*
 * Tracks the audio track groups that ExoPlayer exposes for local playback and presents each one as
 * an AudioTrack with a counter-based string id. On every onTracksChanged, addTracks diffs the
 * audio renderer's groups against the known ones, dispatching removal events for groups that are
 * gone and addition events for new non-empty groups. updateSelection then finds the selected audio
 * group and updates currentTrack. selectTrack turns an id back into its group and sets a
 * DefaultTrackSelector override, whose effect returns through onTracksChanged. Source unload,
 * activate and deactivate reset all state.
 */
package com.bitmovin.player.services.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.core.PlayerAdapter;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.quality.audio.AudioQualityControl;
import com.bitmovin.player.services.time.PlaybackInfo;
import com.bitmovin.player.util.MediaUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAudioService extends BaseService implements AudioService {
    private PlayerAdapter player;
    private DefaultTrackSelector trackSelector;
    private AudioTrack currentTrack;
    /**
     * Kept in step with trackGroupsById: registerTrack and removeTracks write both maps under the
     * same id, which lets a track be mapped to its group and back.
     */
    private Map<String, AudioTrack> tracksById;
    private Map<String, TrackGroup> trackGroupsById;
    /**
     * Produces ids "0", "1", … in order of discovery, so ids are not reused within a source but
     * restart from "0" after reset.
     */
    private int trackCounter = 0;
    private TrackSelection.Factory trackSelectionFactory;
    /**
     * True after reset until the first selection change is handled. During that time addTracks
     * flags the selected group's track as default, and notifySelectionChanged holds back the
     * AudioChanged event.
     */
    private boolean initialSelectionPending = true;

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) { LocalAudioService.this.reset(); }
    };

    /**
     * An event listener to update the tracks when they might have changed.
     */
    private Player.EventListener tracksChangedListener = new Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

        @Override
        public void onPlayerError(ExoPlaybackException error) {}

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // addTracks must run first so that findTrackForGroup in updateSelection can find a
            // group seen for the first time in this callback.
            LocalAudioService.this.addTracks(trackSelections);
            LocalAudioService.this.updateSelection(trackSelections);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {}

        @Override
        public void onLoadingChanged(boolean isLoading) {}

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        @Override
        public void onPositionDiscontinuity(int reason) {}

        @Override
        public void onSeekProcessed() {}

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    };

    public LocalAudioService(ServiceManager serviceManager, PlayerAdapter player, DefaultTrackSelector trackSelector, TrackSelection.Factory trackSelectionFactory) {
        super(AudioService.class, serviceManager);
        this.player = player;
        this.trackSelector = trackSelector;
        this.trackSelectionFactory = trackSelectionFactory;
        this.tracksById = new HashMap<>();
        this.trackGroupsById = new HashMap<>();
    }

    @Override
    public void activate() {
        super.activate();
        player.addPlayerListener(tracksChangedListener);
        getEventEmitter().addListener(sourceUnloadedListener);
        // Resetting here makes a reactivated service start with empty maps and ids counted from
        // "0" again.
        reset();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        player.removePlayerListener(tracksChangedListener);
        getEventEmitter().removeListener(sourceUnloadedListener);
        reset();
    }

    private void reset() {
        currentTrack = null;
        tracksById.clear();
        trackGroupsById.clear();
        trackCounter = 0;
        initialSelectionPending = true;
    }

    @Override
    public AudioTrack[] getAudioTracks() {
        // Order follows HashMap iteration, not id or discovery order.
        return tracksById != null ? tracksById.values().toArray(new AudioTrack[tracksById.size()]) : new AudioTrack[0];
    }

    @Override
    public AudioTrack getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Groups are matched with equals; returns -1 when the group is not in the array.
     */
    private int indexOfGroup(TrackGroup group, TrackGroupArray groups) {
        for (int i = 0; i < groups.length; i++) {
            if (groups.get(i).equals(group))
                return i;
        }

        return -1;
    }

    @Override
    public void selectTrack(String trackId) {
        // Don't notify that the track with the specified id can't be selected. Acts like a real
        // multiplexed stream that doesn't provide the requested track.
        AudioTrack track = tracksById.get(trackId);
        // A track is selectable only when both maps know its id; tracks that are unknown or out of
        // step are ignored without an event.
        TrackGroup group = trackGroupsById.get(trackId);
        if (track == null || group == null) {
            return;
        }

        // don't change track if it's already the current one
        if (currentTrack != null && track.getId().equals(currentTrack.getId())) {
            return;
        }

        int rendererIndex = findRendererIndex(C.TRACK_TYPE_AUDIO);
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();

        // There should always be some track information.
        if (trackInfo == null) {
            return;
        }

        // The override addresses a group by its position in the audio renderer's current groups,
        // so the stored TrackGroup is looked up there again.
        TrackGroupArray groups = trackInfo.getTrackGroups(rendererIndex);
        int groupIndex = indexOfGroup(group, groups);

        // There should always be a renderer with track groups.
        if (groupIndex < 0) {
            return;
        }

        // Lists every format index of the group, e.g. {0, 1, 2} for three formats, so the override
        // picks the whole group rather than one format.
        int[] tracks = createIndexArray(group.length);
        DefaultTrackSelector.ParametersBuilder trackSelectorParameters = trackSelector.buildUponParameters();
        trackSelectorParameters.setSelectionOverride(rendererIndex, groups, new DefaultTrackSelector.SelectionOverride(groupIndex, tracks));

        {
            AudioQualityControl audioQualityControl = getAudioQualityControl();
            if (audioQualityControl != null) {
                audioQualityControl.resetPendingQuality();
            }
        }

        // Applying the parameters leads to re-selection; currentTrack and the AudioChanged event
        // follow later from updateSelection, not from this method.
        trackSelector.setParameters(trackSelectorParameters);
    }

    private void addTracks(TrackSelectionArray trackSelections) {
        int rendererIndex = findRendererIndex(C.TRACK_TYPE_AUDIO);
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }

        TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        if (trackGroups == null) {
            return;
        }

        // Ids are collected first and removed afterwards, so removal events for vanished groups
        // come before addition events for new ones.
        removeTracks(collectRemovedIds(trackGroups));

        // Only while the initial selection is pending is the selected group looked for; once it
        // matches, the flag turns off, so at most one new track per call is marked default.
        boolean lookForCurrentTrack = initialSelectionPending;

        for (int trackGroupIndex = 0; trackGroupIndex < trackGroups.length; trackGroupIndex++) {
            TrackGroup audioTrackGroup = trackGroups.get(trackGroupIndex);

            // ignore empty track groups
            if (audioTrackGroup.length == 0) {
                continue;
            }

            // do not add a track if it's already known
            if (trackGroupsById.containsValue(audioTrackGroup)) {
                continue;
            }

            boolean audioTrackSelected = false;
            // check if the track is active and if so set it
            if (lookForCurrentTrack) {
                audioTrackSelected = audioTrackGroup.equals(findSelectedGroup(trackSelections));
                if (audioTrackSelected) {
                    // disable active track lookup, since now its selected
                    lookForCurrentTrack = false;
                }
            }

            AudioTrack audioTrack = createTrack(audioTrackGroup, audioTrackSelected);
            registerTrack(audioTrack, audioTrackGroup);

            getEventEmitter().dispatch(OnAudioAddedListener.class, new AudioAddedEvent(audioTrack, getPlaybackPosition()));
        }
    }

    private void updateSelection(TrackSelectionArray trackSelections) {
        TrackGroup selectedGroup = findSelectedGroup(trackSelections);

        // With no audio selection, currentTrack is cleared; the null check makes repeated empty
        // selections send only one event.
        if (selectedGroup == null) {
            // track was deselected or unselected, make sure the event is only sent once
            if (currentTrack != null) {
                AudioTrack previousTrack = currentTrack;
                currentTrack = null;
                notifySelectionChanged(previousTrack, null);
            }
        } else {
            // Known tracks are the same objects held in tracksById, so comparing references is
            // enough to detect a change; the result is null for a group that was never registered.
            AudioTrack audioTrack = findTrackForGroup(selectedGroup);
            // only send event when the selection has changed
            if (currentTrack != audioTrack) {
                AudioTrack previousTrack = currentTrack;
                currentTrack = audioTrack;
                notifySelectionChanged(previousTrack, audioTrack);
            }
        }
    }

    private void notifySelectionChanged(AudioTrack previousTrack, AudioTrack newTrack) {
        // The first call after a reset only clears the flag. A selection that stays empty never
        // calls here, so the flag then remains set.
        if (!initialSelectionPending) {
            // don't notify initial selection
            getEventEmitter().dispatch(OnAudioChangedListener.class, new AudioChangedEvent(previousTrack, newTrack));
        }
        initialSelectionPending = false;
    }

    private void removeTracks(List<String> audioGroupIds) {
        for (String audioGroupId : audioGroupIds) {
            AudioTrack audioTrack = tracksById.remove(audioGroupId);
            trackGroupsById.remove(audioGroupId);
            if (audioTrack != null) {
                getEventEmitter().dispatch(OnAudioRemovedListener.class, new AudioRemovedEvent(audioTrack, getPlaybackPosition()));
            }
        }
    }

    /**
     * The removed ids are collected into a list rather than removed while iterating the entry set,
     * so removeTracks can change the maps afterwards without disturbing this iteration.
     */
    private List<String> collectRemovedIds(TrackGroupArray trackGroups) {
        List<String> removedIds = new ArrayList<>();
        for (Map.Entry<String, TrackGroup> entry : trackGroupsById.entrySet()) {
            if (!containsGroup(entry.getValue(), trackGroups)) {
                removedIds.add(entry.getKey());
            }
        }
        return removedIds;
    }

    private boolean containsGroup(TrackGroup audioTrackGroup, TrackGroupArray trackGroups) {
        for (int i = 0; i < trackGroups.length; i++) {
            if (trackGroups.get(i).equals(audioTrackGroup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the whole group of the first selection whose chosen format has an audio MIME type,
     * or null if there is none.
     */
    private TrackGroup findSelectedGroup(TrackSelectionArray trackSelections) {
        for (int selectionIndex = 0; selectionIndex < trackSelections.length; selectionIndex++) {
            TrackSelection selection = trackSelections.get(selectionIndex);
            if (selection != null) {
                Format format = selection.getSelectedFormat();
                if (format != null && isAudioMimeType(format.sampleMimeType)) {
                    return selection.getTrackGroup();
                }
            }
        }
        return null;
    }

    private void registerTrack(AudioTrack audioTrack, TrackGroup trackGroup) {
        tracksById.put(audioTrack.getId(), audioTrack);
        trackGroupsById.put(audioTrack.getId(), trackGroup);
    }

    /**
     * The label starts as the group's language, or "unknown" when it has none. For HLS it becomes
     * the first non-null format id, which may be null. A configured labeler can still replace it.
     * Example: a DASH group with language "en" found first after reset becomes id "0", label "en",
     * url "", and the language is "en".
     */
    private AudioTrack createTrack(TrackGroup trackGroup, boolean selected) {
        // label
        String lang = getLanguage(trackGroup);

        if (lang == null) {
            lang = "unknown";
        }

        String label = lang;
        // HLS tracks are labeled with the id of their formats
        switch(getSourceType()) {
            case HLS:
                label = getGroupId(trackGroup);
                break;
        }

        // The post-increment gives the first track after reset the id "0".
        AudioTrack track = new AudioTrack("", label, String.valueOf(trackCounter++), selected, lang);

        label = labelTrack(track);
        // areEqual is used because an HLS label can be null.
        if (!MediaUtils.areEqual(label, track.getLabel())) {
            track = new AudioTrack(track.getUrl(), label, track.getId(), track.getDefault(), track.getLanguage());
        }

        return track;
    }

    /**
     * Uses the source's configured audio labeler; if the source item, labeling configuration,
     * labeler or its result is null, the existing label is kept.
     */
    private String labelTrack(AudioTrack audioTrack) {
        // label
        SourceItem sourceItem = getConfigService().getPlayerConfiguration().getSourceItem();
        if (sourceItem == null) {
            return audioTrack.getLabel();
        }

        LabelingConfiguration labelingConfiguration = sourceItem.getLabelingConfiguration();
        if (labelingConfiguration == null) {
            return audioTrack.getLabel();
        }

        if (labelingConfiguration.getAudioLabeler() == null) {
            return audioTrack.getLabel();
        }

        String title = labelingConfiguration.getAudioLabeler().getAudioLabel(audioTrack);
        if (title == null) {
            return audioTrack.getLabel();
        }
        return title;
    }

    /**
     * Returns the first non-null format id in the group, or null if no format has one.
     */
    private String getGroupId(TrackGroup trackGroup) {
        String groupId = null;

        for (int i = 0; i < trackGroup.length; i++) {
            groupId = trackGroup.getFormat(i).id;
            if (groupId != null) {
                break;
            }
        }
        return groupId;
    }

    private MediaSourceType getSourceType() {
        return getConfigService().getPlayerConfiguration().getSourceItem().getType();
    }

    private AudioTrack findTrackForGroup(TrackGroup trackGroup) {
        for (Map.Entry<String, TrackGroup> entry : trackGroupsById.entrySet()) {
            if (entry.getValue().equals(trackGroup)) {
                return tracksById.get(entry.getKey());
            }
        }
        return null;
    }

    private boolean isAudioMimeType(String mimeType) {
        // Matches by substring, so for example "audio/mp4a-latm" counts as audio.
        return mimeType != null && mimeType.contains("audio");
    }

    // returns a linear array of size "length", beginning with 0 and incrementing by 1
    private int[] createIndexArray(int length) {
        int[] indexArray = new int[length];
        for (int i = 0; i < length; i++) {
            indexArray[i] = i;
        }
        return indexArray;
    }

    /**
     * Return audio language
     * @return language or null if group is null or has no language
     */
    private String getLanguage(TrackGroup group) {
        // Only formats with both an id and a language count; a format that has a language but no
        // id is skipped.
        if (group == null) {
            return null;
        }

        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);
            if (format.id != null && format.language != null) {
                return format.language;
            }
        }

        return null;
    }

    /**
     * Find renderer index for type
     * @return the renderer index or -1 if there is none
     */
    private int findRendererIndex(int trackType) {
        // Returns the first renderer of the given type, or -1 when the player has none.
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == trackType) {
                return i;
            }
        }
        return -1;
    }

    private double getPlaybackPosition() {
        return getPlaybackService().getCurrentTime();
    }

    private EventBus getEventEmitter() {
        return locator.getService(EventBus.class);
    }

    private ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }

    private PlaybackInfo getPlaybackService() {
        return locator.getService(PlaybackInfo.class);
    }

    private AudioQualityControl getAudioQualityControl() {
        return locator.getService(AudioQualityControl.class);
    }
}
