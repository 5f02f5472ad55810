package com.bitmovin.player.services.subtitle;

import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.core.PlayerAdapter;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.time.PlaybackInfo;
import com.bitmovin.player.util.MediaUtils;
import com.bitmovin.player.util.SubtitleLabelUtils;
import com.bitmovin.player.util.SubtitleTrackUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SubtitleService implementation that serves as an API to selecting player
 * subtitles
 */
public class ExoSubtitleController extends BaseService implements SubtitleTrackController, SubtitleService, TextOutput {

    /**
     * The currently selected track
     */
    private SubtitleTrack selectedTrack;

    /**
     * The caption counter for ExoPlayer unlabeled tracks
     */
    private int captionCounter;

    /**
     * Default label format when none provided by media or manifest
     */
    private static String captionLabelFormat = "Captions (CC%d)";

    /**
     * Track selection factory for track selection by hand
     */
    private static final TrackSelection.Factory fixedTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.FixedTrackSelection.Factory();

    /**
     * Cues currently active
     */
    private List<Cue> activeCues;

    /**
     * Tracks found in source/manifest
     */
    private List<SubtitleTrack> subtitleTracks;

    /**
     * Tracks removed from the subtitleTracks list
     */
    private List<SubtitleTrack> removedTracks;

    /**
     * The ExoPlayer mapped track selector
     */
    private DefaultTrackSelector trackSelector;

    /**
     * The player layer
     */
    private PlayerAdapter player;

    /**
     * Clears state
     */
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            // Unloading clears all tracks and the selection without dispatching per-track events.
            resetSubtitles();
        }
    };

    /**
     * Adds media and manifest tracks
     */
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            // Each embedded track goes through addTrack, which replaces a track with the same id
            // and dispatches SubtitleAdded.
            loadSourceTracks(event.getSourceItem());
        }
    };

    private Player.EventListener playerEventListener = new Player.EventListener() {

      @Override
      public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Every track change from ExoPlayer reconciles the subtitle list; the other callbacks need
        // no handling here.
        syncTracks();
      }

      @Override
      public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

      }

      @Override
      public void onLoadingChanged(boolean isLoading) {

      }

      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

      }

      @Override
      public void onRepeatModeChanged(int repeatMode) {

      }

      @Override
      public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

      }

      @Override
      public void onPlayerError(ExoPlaybackException error) {

      }

      @Override
      public void onPositionDiscontinuity(int reason) {

      }

      @Override
      public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

      }

      @Override
      public void onSeekProcessed() {

      }
    };

    /**
     * Searches the given track groups for item with given id
     *
     * @param trackGroups The track groups to search within
     * @param trackId The track id to use for match
     * @return The found format or null when no match found
     */
    private static Format findFormat(TrackGroupArray trackGroups, String trackId) {
        for (int groupIndex = 0; groupIndex < trackGroups.length ; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);

            for (int formatIndex = 0; formatIndex < group.length ; formatIndex++) {
                Format format = group.getFormat(formatIndex);
                // The first Format with a matching id wins; null is returned when no group
                // contains it.
                if (MediaUtils.areEqual(format.id, trackId)) {
                    return format;
                }
            }
        }

        return null;
    }

    /**
     * Constructs the subtitle service needed when initializing within a source layer
     *
     * @see com.bitmovin.player.services.BaseService
     * @param sm service manager
     * @param player player layer
     * @param trackSelector The exo track selector
     */
    public ExoSubtitleController(ServiceManager sm, PlayerAdapter player, DefaultTrackSelector trackSelector) {
        super(SubtitleService.class, sm);
        this.player = player;

        this.trackSelector = trackSelector;

        this.subtitleTracks = new ArrayList<>();
        this.removedTracks = new ArrayList<>();
        this.activeCues = new ArrayList<>();
    }

    @Override
    public void activate() {
        super.activate();
        this.player.addCueListener(this);
        this.player.addPlayerListener(playerEventListener);

        getEventEmitter().addListener(sourceUnloadedListener);
        getEventEmitter().addListener(sourceLoadedListener);

        // Starts from a clean state with the text renderer disabled, once the listeners are in
        // place.
        resetSubtitles();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        this.player.removePlayerListener(playerEventListener);
        this.player.removeCueListener(this);

        getEventEmitter().removeListener(sourceUnloadedListener);
        getEventEmitter().removeListener(sourceLoadedListener);
        // Resetting here also unbinds the selected track's controller from this instance.
        resetSubtitles();
    }

    /**
     * Resets the service state to the default state
     */
    private void resetSubtitles() {
        DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
        // Subtitles stay off until a track is selected, so the text renderer is disabled here
        // instead of a track being deselected.
        parameters.setRendererDisabled(findRendererIndex(C.TRACK_TYPE_TEXT), true);
        trackSelector.setParameters(parameters);

        // reset state
        setSelectedTrack(null);
        // Resetting dispatches no SubtitleRemoved or SubtitleChanged events; listeners are not
        // told that tracks or the selection went away.
        this.subtitleTracks.clear();
        this.removedTracks.clear();
        // Generated caption labels start again from CC1 after a reset.
        this.captionCounter = 1;
    }

    @Override
    public SubtitleTrack[] getTracks() {
        // Build array of available subtitle tracks which includes empty/off track
        SubtitleTrack[] tracks = new SubtitleTrack[this.subtitleTracks.size() + 1];
        // Index 0 is always noTrack, so the array is one longer than subtitleTracks; two known
        // tracks give [noTrack, t0, t1].
        tracks[0] = noTrack;
        for (int i = 1; i < tracks.length; ++i) {
          tracks[i] = subtitleTracks.get(i-1);
        }
        return tracks;
    }

    /**
     * Syncs subtitle tracks with current state of text renderer
     */
    private void syncTracks() {
        int rendererIndex = findRendererIndex(C.TRACK_TYPE_TEXT);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        // Ensure there is anything to process
        if (mappedTrackInfo == null) {
            // Until ExoPlayer has mapped tracks there is nothing to compare, so the current list
            // is left unchanged.
            return;
        }

        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

        // Ensure there are any subtitle tracks
        if (trackGroups == null) {
            return;
        }

        // Source item tracks are merged in first. Without them, the removal step below would drop
        // configured tracks the selector does not report. Because they come first, the selector's
        // entry wins in deduplicateTracks when ids collide.
        SourceItem sourceItem = getConfigService().getPlayerConfiguration().getSourceItem();

        // Fetch the tracks configured in the source item
        List<SubtitleTrack> embeddedSubtitleTracks = SubtitleTrackUtils.getEmbeddedSubtitleTracks(sourceItem);
        // Fetch tracks found currently in track selector
        embeddedSubtitleTracks.addAll(buildTracks(trackGroups));
        // Remove identical tracks and prepare result tracks
        List<SubtitleTrack> tracks = deduplicateTracks(embeddedSubtitleTracks);

        // Remove subtitle tracks which are not in the track list
        List<SubtitleTrack> removedTracks = subtractTracks(this.subtitleTracks, tracks);
        // Every current track whose id is missing from the refreshed list is removed and
        // announced, including one added through addTrack. An empty refreshed list removes all of
        // them. Unlike removeTrack, these are not recorded in removedTracks, so they come back if
        // a later sync reports them again.
        for (SubtitleTrack track : removedTracks) {
            if (selectedTrack == track) {
                selectTrack(null);
            }
            this.subtitleTracks.remove(track);
            getEventEmitter().dispatch(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(track));
        }

        // Remove tracks which were removed previously
        List<SubtitleTrack> remainingTracks = retainNewTracks(this.removedTracks, tracks);
        // Remove items from the track list which are already added
        List<SubtitleTrack> addedTracks = retainNewTracks(this.subtitleTracks, remainingTracks);

        // Ids in removedTracks were filtered out first, so a track removed through removeTrack
        // stays out until resetSubtitles. Ids already listed were filtered next, so SubtitleAdded
        // is never sent twice for one id.
        for (SubtitleTrack subTrack : addedTracks) {
            // Prefer the track from the source item with the same id, if there is one
            SubtitleTrack originalSourceSubtitleTrack = SubtitleTrackUtils.findSubtitleTrackById(sourceItem, subTrack.getId());
            // The source item's own instance replaces the merged one, since deduplication may have
            // kept the copy built from the Format.
            if (originalSourceSubtitleTrack != null) {
                subTrack = originalSourceSubtitleTrack;
            }

            // Apply label
            if (subTrack.getLabel() == null) {
                subTrack = SubtitleLabelUtils.withLabel(subTrack, resolveLabel(findFormat(trackGroups, subTrack.getId())));
            }

            String generatedLabel = SubtitleLabelUtils.generateLabel(sourceItem, subTrack);
            // The track is rebuilt only when generateLabel yields a different label. generateLabel
            // must not return null for this comparison.
            if (!generatedLabel.equals(subTrack.getLabel())) {
                subTrack = SubtitleLabelUtils.withLabel(subTrack, generatedLabel);
            }

            appendTrack(subTrack);
        }
    }

    /**
     * Removes duplicate tracks based on track id
     *
     * @param subtitleTracks Tracks to filter
     */
    private List<SubtitleTrack> deduplicateTracks(List<SubtitleTrack> subtitleTracks) {
        Map<String, SubtitleTrack> uniqueSubtitleTrackMap = new HashMap<>();
        for (SubtitleTrack subtitleTrack : subtitleTracks) {
            // A later entry replaces an earlier one with the same id, so a track reported by the
            // track selector wins over the source item track it duplicates. The result follows
            // HashMap iteration order, not input order.
            uniqueSubtitleTrackMap.put(subtitleTrack.getId(), subtitleTrack);
        }
        return new ArrayList<>(uniqueSubtitleTrackMap.values());
    }

    /**
     * Removes items of one list which are in another list. This is similar to a function subtracting sets
     *
     * @param tracks         Tracks to filter
     * @param tracksToRemove Items to remove from list
     */
    private List<SubtitleTrack> subtractTracks(List<SubtitleTrack> tracks, List<SubtitleTrack> tracksToRemove) {
        List<SubtitleTrack> cloneSubtitle = new ArrayList<>();

        // No track to remove, return all tracks
        if (tracksToRemove.size() == 0) {
            cloneSubtitle.addAll(tracks);
            return cloneSubtitle;
        }

        // No track to add to
        if (tracks.size() == 0) {
            return cloneSubtitle;
        }

        for (SubtitleTrack subtitleTrack : tracks) {
            SubtitleTrack updated = findTrackById(tracksToRemove, subtitleTrack.getId());
            if (updated == null) {
                cloneSubtitle.add(subtitleTrack);
            }
        }

        return cloneSubtitle;
    }

    /**
     * Retain only new tracks which can be added
     *
     * @param existingTracks Tracks which were removed and need to be filtered out
     * @param candidateTracks Tracks to filter
     */
    private List<SubtitleTrack> retainNewTracks(List<SubtitleTrack> existingTracks, List<SubtitleTrack> candidateTracks) {
        List<SubtitleTrack> clonedSubtitleTracks = new ArrayList<>();
        // No track to remove
        if (existingTracks.size() == 0) {
            clonedSubtitleTracks.addAll(candidateTracks);
            return clonedSubtitleTracks;
        }

        // No track to add to
        if (candidateTracks.size() == 0) {
            return clonedSubtitleTracks;
        }

        // Remove tracks which are already added
        for (SubtitleTrack track : existingTracks) {
            for(int i = 0; i < candidateTracks.size(); i++) {
                if (candidateTracks.get(i).getId().equals(track.getId())) {
                    // This removes from candidateTracks itself, so the caller's list changes
                    // whenever existingTracks is non-empty. Only the first candidate per existing
                    // id is dropped, which is enough because both callers pass lists already
                    // deduplicated by id.
                    candidateTracks.remove(i);
                    break;
                }
            }
        }

        clonedSubtitleTracks.addAll(candidateTracks);

        return clonedSubtitleTracks;
    }

    /**
     * Replacing an existing id goes through removeTrack, so listeners see SubtitleRemoved before
     * SubtitleAdded and a replaced selected track is deselected. The id is also recorded in
     * removedTracks, so syncTracks will not add the selector's copy of it.
     */
    @Override
    public void addTrack(SubtitleTrack track) {
        // Ignore a missing track
        if (track == null) {
            return;
        }

        // dedupe in case the track already exists
        removeTrack(track.getId());

        // append the track
        appendTrack(track);
    }

    @Override
    public void removeTrack(String id) {
        // Find the track in the list
        SubtitleTrack track = findTrackById(subtitleTracks, id);

        // If not found, stop
        if (track == null) {
            return;
        }

        // Unselect if selected to be removed
        if (selectedTrack == track) {
            // Comparison is by reference. Deselecting first disables the renderer and dispatches
            // SubtitleChanged before SubtitleRemoved.
            selectTrack(null);
        }

        // Each id is recorded once, and syncTracks skips recorded ids until resetSubtitles clears
        // the list.
        if (findTrackById(removedTracks, track.getId()) == null) {
            // Keep track of those that have been removed so syncing ignores them
            removedTracks.add(track);
        }

        // Remove track from list
        this.subtitleTracks.remove(track);

        // Notify track was removed
        getEventEmitter().dispatch(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(track));
    }

    /**
     * A null or unknown id deselects the current track. When nothing is selected, nothing happens
     * and no event is sent. A known id without a matching Format stays selected, but the text
     * renderer is disabled.
     */
    @Override
    public void selectTrack(String id) {
        SubtitleTrack previousSubtitleTrack = selectedTrack;
        // Only look up a track when an ID is specified
        if (id != null) {
            // Return if the caller selected the current track again
            if (selectedTrack != null && id.equals(selectedTrack.getId())) {
                return;
            }

            int rendererIndex = findRendererIndex(C.TRACK_TYPE_TEXT);
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                // Before any tracks are mapped the call is ignored, even for a known id.
                return;
            }
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

            // Fetch index's from existing exo track groups
            int[] indices = findTrackIndices(trackGroups, id);

            // Find track in the new list and if no avail, stop
            SubtitleTrack subTrack = findTrackById(subtitleTracks, id);
            if (subTrack != null) {
                // Update internal state
                setSelectedTrack(subTrack);

                // Update configuration based on selected track
                DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
                // C.INDEX_UNSET in either slot means findTrackIndices found no Format with this
                // id.
                if (indices[0] != C.INDEX_UNSET && indices[1] != C.INDEX_UNSET) {
                    // Update the configuration to enqueue the track
                    parameters.setRendererDisabled(rendererIndex, false);
                    // Replaces the selector's own choice with exactly this group and track index.
                    parameters.setSelectionOverride(rendererIndex,
                            trackGroups,
                            new DefaultTrackSelector.SelectionOverride(indices[0], indices[1]));
                } else {
                    // Update the configuration to disable subtitles
                    parameters.setRendererDisabled(rendererIndex, true);
                }

                trackSelector.setParameters(parameters);
                // Cues of the previous track get CueExit before SubtitleChanged is dispatched.
                clearActiveCues();

                // Notify that the track was updated
                getEventEmitter().dispatch(OnSubtitleChangedListener.class, new SubtitleChangedEvent(previousSubtitleTrack, selectedTrack));
                return;
            }
        }

        // No item found or null, disable
        if (previousSubtitleTrack == null) {
            return;
        }

        // Update the renderer flag to mark disabled
        DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
        parameters.setRendererDisabled(findRendererIndex(C.TRACK_TYPE_TEXT), true);
        trackSelector.setParameters(parameters);

        // Update the state to reflect no selected track
        setSelectedTrack(null);
        clearActiveCues();

        // Notify that the track was updated
        getEventEmitter().dispatch(OnSubtitleChangedListener.class, new SubtitleChangedEvent(previousSubtitleTrack, selectedTrack));
    }

    @Override
    public SubtitleTrack getSelectedTrack() {
        return selectedTrack;
    }

    /**
     * Appends the given SubtitleTrack to the track collection while emitting
     * the onSubtitleAdded event
     *
     * @param subtitleTrack SubtitleTrack to append
     */
    private void appendTrack(SubtitleTrack subtitleTrack) {
        this.subtitleTracks.add(subtitleTrack);
        getEventEmitter().dispatch(OnSubtitleAddedListener.class, new SubtitleAddedEvent(subtitleTrack));
    }

    /**
     * Maintains one only track as selected by caller
     *
     * @param subtitleTrack SubtitleTrack to make the only selected
     */
    private void setSelectedTrack(SubtitleTrack subtitleTrack) {
        // Clear the old binding if present
        if (selectedTrack != null) {
           ((SubtitleTrackBinder) selectedTrack.getController()).setController(null);
        }

        // Update the track reference
        selectedTrack = subtitleTrack;

        // Rebind if the track is present
        if (selectedTrack != null) {
            ((SubtitleTrackBinder) selectedTrack.getController()).setController(this);
        }
    }

    /**
     * Locates a SubtitleTrack using the track id
     */
    private SubtitleTrack findTrackById(List<SubtitleTrack> tracks, String id) {
        for (SubtitleTrack track : tracks) {
            // Every track in the list must have a non-null id; a null argument matches nothing.
            if (track.getId().equals(id)) {
                return track;
            }
        }

        return null;
    }

    /**
     * Finds the index of the first renderer of the given track type, or -1
     */
    private int findRendererIndex(int trackType) {
        // Returns the first renderer of that type, or -1 when the player has none.
        for (int rendererIndex = 0; rendererIndex < player.getRendererCount(); ++rendererIndex) {
            if (player.getRendererType(rendererIndex) == trackType) {
                return rendererIndex;
            }
        }

        return -1;
    }

    /**
     * Converts track collection into list of SubtitleTrack
     */
    private static List<SubtitleTrack> buildTracks(TrackGroupArray trackGroups) {
        List<SubtitleTrack> subtitleTracks = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < trackGroups.length; ++groupIndex) {
            TrackGroup group = trackGroups.get(groupIndex);

            // Add every format of the group that has an id
            for (int formatIndex = 0; formatIndex < group.length; ++formatIndex) {
                Format format = group.getFormat(formatIndex);
                // Formats without an id are skipped, because tracks are matched to Formats by id
                // in findFormat and findTrackIndices.
                if (format.id != null) {
                    subtitleTracks.add(new SubtitleTrack("", format.sampleMimeType, format.language,
                            format.id, false, format.language));
                }
            }

        }

        return subtitleTracks;
    }

    /**
     * Resolves the label of a format, generating a caption label when none is given
     */
    private String resolveLabel(Format format) {
        if (format.language != null) {
            return format.language;
        } else {
            // Post-increment: after a reset the first format without format.language gets "Captions
            // (CC1)" and the next gets "Captions (CC2)". The counter is never lowered when tracks
            // are removed.
            return String.format(captionLabelFormat, captionCounter++);
        }
    }

    /**
     * Finds the group and group indexes for the track with the provided id;
     * recommended when updating track selection
     *
     * @param id The track id to use for searching
     * @return An int array pair of [groupIndex, trackIndex]
     */
    private int[] findTrackIndices(TrackGroupArray trackGroups, String id) {
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            for (int trackIndex = 0; trackIndex < trackGroups.get(groupIndex).length; trackIndex++) {
                String trackId = trackGroups.get(groupIndex).getFormat(trackIndex).id;
                if (trackId != null && trackId.equals(id)) {
                    // groupIndex selects the TrackGroup and trackIndex the Format within it, the
                    // pair SelectionOverride takes.
                    return new int[] { groupIndex, trackIndex };
                }
            }
        }

        // No track found with given id
        return new int[] { C.INDEX_UNSET, C.INDEX_UNSET };
    }

    //
    // Cue methods
    //

    @Override
    public void cueEnter(Cue cue) {
        // Missing cue, skip
        if (cue == null) {
            return;
        }

        // Create the cue object, notify listeners and store the cue
        CueEnterEvent cueEvent = new CueEnterEvent(cue);
        // Duplicates are kept; cueExit removes one equal occurrence per call.
        activeCues.add(cue);

        // Emit the event
        getEventEmitter().dispatch(OnCueEnterListener.class, cueEvent);
    }

    @Override
    public void cueExit(Cue cue) {
        // Missing cue, skip
        if (cue == null) {
            return;
        }

        activeCues.remove(cue);
        getEventEmitter().dispatch(OnCueExitListener.class, new CueExitEvent(cue));
    }

    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        // Stop if the player was cleaned up, or cleared
        if (player == null) {
            return;
        }

        // Clear current cues
        clearActiveCues();

        // No cues, stop
        if (cues == null) {
            return;
        }

        // Now enter all new cues
        double cueStartTime = getPlaybackTime();
        // Each call carries the full current set. Every earlier cue was already exited above, so
        // each cue here re-enters even if it was shown before. An empty list leaves no active
        // cues.
        for (int i = 0; i < cues.size(); i++) {
            // Load a cue
            com.google.android.exoplayer2.text.Cue cue = cues.get(i);

            // Create the player cue
            Cue subCue = null;
            // Text cues keep the plain content plus an HTML-escaped copy; other cues use cue.c
            // instead.
            if (cue.text != null) {
                String content = cue.text.toString();
                String html = MediaUtils.escapeHtml(content);
                // All cues of one batch share the same start time, taken from playback, or 0
                // without PlaybackInfo.
                subCue = new Cue(cueStartTime, 0.0, content, html);
            } else {
                subCue = new Cue(cueStartTime, 0.0, cue.bitmap);
            }

            // Dispatch the cue
            cueEnter(subCue);
        }
    }

    /**
     * Helper function that clears all of the cues active currently
     * notifies the application level of their exit
     */
    private void clearActiveCues() {
        // This loop ends because cueEnter never stores null and cueExit removes the cue it is
        // given, so each pass shrinks the list by one.
        while (activeCues.size() > 0) {
            Cue cue = activeCues.get(0);
            cueExit(cue);
        }
    }

    /**
     * Loads the tracks from the source, if any
     *
     * @param sourceItem the source item to load
     */
    private void loadSourceTracks(SourceItem sourceItem) {
        // Missing source, stop
        if (sourceItem == null) {
            return;
        }

        // Load the tracks for the source
        for (SubtitleTrack track : SubtitleTrackUtils.getEmbeddedSubtitleTracks(sourceItem)) {
            addTrack(track);
        }
    }

    /**
     * Current playback time, or 0 when no playback information is available
     */
    private double getPlaybackTime() {
        if (getPlaybackService() != null) {
            return getPlaybackService().getCurrentTime();
        }

        return 0;
    }

    /**
     * Fetch necessary dependencies
     */
    private EventBus getEventEmitter() {
        // Services are looked up through the locator on each call, not cached.
        return locator.getService(EventBus.class);
    }

    private ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }

    private PlaybackInfo getPlaybackService() {
        return locator.getService(PlaybackInfo.class);
    }
}
