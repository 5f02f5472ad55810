package com.bitmovin.player.services.subtitle;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableSubtitlesListener;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.util.MediaUtils;
import com.bitmovin.player.util.SubtitleLabelUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mirrors the subtitle state of a cast receiver. Add, remove and select requests are sent to the
 * receiver. The track list changes only through receiver events, while selectTrack also updates
 * the selection right away.
 */
public class CastSubtitleController extends BaseService implements SubtitleService {

    /**
     * The currently selected track
     */
    private SubtitleTrack selectedTrack;

    /*
     * All tracks
     */
    private List<SubtitleTrack> tracks;

    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CastSubtitleController.class);

    /**
     *  Flags to check whether the player already has loaded and is ready for a new source to load
     */
    private boolean playerReady = false;

    /**
     * Refreshes subtitle on source load
     */
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            // This only requests the list; the answer arrives through subtitlesFetchedListener.
            getCastService().sendRemoteCall("getAvailableSubtitles");
        }
    };

    /**
     * Updates the tracks with those reported as available by the receiver
     */
    private OnGetAvailableSubtitlesListener subtitlesFetchedListener = new OnGetAvailableSubtitlesListener() {
        @Override
        public void onGetAvailableSubtitles(GetAvailableSubtitlesEvent event) {
            updateAvailableTracks(event.getSubtitleTracks());
        }
    };

    /**
     * Listens to subtitle added events and appends the subtitle track to the
     * current list and notifies listeners
     */
    private OnSubtitleAddedListener subtitleAddedListener = new OnSubtitleAddedListener() {
        @Override
        public void onSubtitleAdded(SubtitleAddedEvent event) {
            // Stop if track missing
            if (event.getSubtitleTrack() == null) {
                return;
            }

            // Store making sure it doesn't already exist
            SubtitleTrack subtitleTrack = event.getSubtitleTrack();
            // A track without an id could never be matched later, and a known id would duplicate
            // an entry, so both are dropped without an event.
            if (subtitleTrack.getId() == null
                || findTrackById(subtitleTrack.getId()) != null) {
                return;
            }

            // Apply label
            String generatedLabel = SubtitleLabelUtils.generateLabel(getConfigService().getPlayerConfiguration().getSourceItem(), subtitleTrack);
            if (!generatedLabel.equals(subtitleTrack.getLabel())) {
                subtitleTrack = new SubtitleTrack(subtitleTrack.getUrl(), generatedLabel, subtitleTrack.getId(), subtitleTrack.getDefault(), subtitleTrack.getLanguage());
            }

            tracks.add(subtitleTrack);

            // Emit the general event
            getEventEmitter().dispatch(OnSubtitleAddedListener.class, new SubtitleAddedEvent(subtitleTrack));
        }
    };

    /**
     * Listens to subtitle removed events and removes the subtitle track to the
     * current list and notifies listeners
     */
    private OnSubtitleRemovedListener subtitleRemovedListener = new OnSubtitleRemovedListener() {
        @Override
        public void onSubtitleRemoved(SubtitleRemovedEvent event) {
            // Stop if no track to remove
            if (event.getSubtitleTrack() == null) {
                return;
            }

            // Ignore if track isn't available
            SubtitleTrack subtitleTrack = event.getSubtitleTrack();
            if (findTrackById(subtitleTrack.getId()) == null) {
                return;
            }

            // Remove the track and notify listeners
            tracks.remove(subtitleTrack);
            // Receiver events are dispatched again on the EventBus so listeners registered there
            // receive them.
            getEventEmitter().dispatch(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(subtitleTrack));
        }
    };

    /**
     * Listens to change in cast state
     */
    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
      @Override
      public void onPlayerState(PlayerStateEvent event) {
          PlayerState playerState = event.getPlayerState();
          if (playerState == null) {
              return;
          }

          // States before the first ready one are dropped, subtitle included. The first ready
          // state triggers one track request, and playerReady then stays true until reset.
          if (!playerReady) {
              // Player hasn't yet loaded a source and requested metadata
              if (playerState.isReady()) {
                  // Player has loaded and is ready for a new source (media and metadata)
                  playerReady = true;
                  // Current source metadata should be requested now
                  getCastService().sendRemoteCall("getAvailableSubtitles");
              }

              return;
          }

          // Fetch the selected track
          SubtitleTrack selected = playerState.getSubtitle();
          // A selection reported by the receiver is applied locally only. The result of
          // applySubtitle is ignored, so no setSubtitle call is sent back.
          if (selected == null) {
              return;
          }

          // Apply the selected track
          applySubtitle(selected.getId());
      }
    };

    /**
     * Listens to cast stopped and resets state accordingly
     */
    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent event) {
            reset();
        }
    };

    /**
     * Clears data
     */
    private void reset() {
        // Returns to the initial state with only noTrack, which is also selected. No events are
        // dispatched, and clearing playerReady makes the next ready state request the list again.
        this.tracks.clear();

        // Add off track
        this.tracks.add(noTrack);

        // Reset selected track
        this.selectedTrack = noTrack;

        // Reset player ready state
        this.playerReady = false;
    }

    /**
     * Constructs the subtitle service needed when initializing within a source layer
     *
     * @see com.bitmovin.player.services.BaseService
     */
    public CastSubtitleController(ServiceManager sm) {
        super(SubtitleService.class, sm);
        this.tracks = new ArrayList<>();

        // Add off track
        this.tracks.add(noTrack);
        // noTrack starts as the only entry and the selection.
        this.selectedTrack = noTrack;
    }

    @Override
    public void activate() {
        super.activate();
        getCastService().addListener(subtitlesFetchedListener);
        getCastService().addListener(subtitleAddedListener);
        getCastService().addListener(subtitleRemovedListener);
        getCastService().addListener(playerStateListener);
        getCastService().addListener(sourceLoadedListener);
        getEventEmitter().addListener(castStoppedListener);
    }

    @Override
    public void deactivate() {
        getCastService().removeListener(subtitlesFetchedListener);
        getCastService().removeListener(subtitleAddedListener);
        getCastService().removeListener(subtitleRemovedListener);
        getCastService().removeListener(playerStateListener);
        getCastService().removeListener(sourceLoadedListener);
        getEventEmitter().removeListener(castStoppedListener);
        super.deactivate();
    }

    @Override
    public SubtitleTrack[] getTracks() {
        // Return the array of available subtitle tracks
        return tracks.toArray(new SubtitleTrack[tracks.size()]);
    }

    /**
     * Nothing changes locally here; the track appears once the receiver reports it through
     * subtitleAddedListener.
     */
    @Override
    public void addTrack(SubtitleTrack track) {
        // Ask the remote side to add a subtitle track
        getCastService().sendRemoteCall("addSubtitle", track);
    }

    /**
     * The local list changes only when the receiver reports the removal.
     */
    @Override
    public void removeTrack(String id) {
        // Remove the track on the remote side
        getCastService().sendRemoteCall("removeSubtitle", id);
    }

    @Override
    public void selectTrack(String id) {
        // Update local state, and if we had a valid track that is
        // different call setSubtitle on the remote side
        if (applySubtitle(id)) {
            // The local selection and SubtitleChanged event happen before the receiver confirms.
            getCastService().sendRemoteCall("setSubtitle", id);
        }
    }

    @Override
    public SubtitleTrack getSelectedTrack() {
        return selectedTrack;
    }

    /**
     * Receives a batch of tracks available on the remote side; tracks no longer
     * reported are removed and newly reported ones are added
     */
    private void updateAvailableTracks(SubtitleTrack[] subtitleTracks) {
        // No track found
        if (subtitleTracks.length == 0) {
            // An empty report leaves the current tracks untouched instead of removing them all.
            return;
        }

        // Dedupe tracks, collecting those that are no longer available
        ArrayList<SubtitleTrack> removedTracks = new ArrayList<>(this.tracks);
        ArrayList<SubtitleTrack> addedTracks = new ArrayList<>();
        for (int i = 0; i < subtitleTracks.length; i++) {
            // removedTracks starts as a copy of every local track, noTrack included. Each
            // reported id found there is removed from it, and whatever remains is no longer on the
            // receiver. Known tracks keep their local instance. Example: local [off, A, B] and
            // reported [A, C] leave [off, B] to remove and [C] to add.
            if (subtitleTracks[i] != null && !removeIfPresent(removedTracks, subtitleTracks[i])) {
                // Apply label
                String generatedLabel = SubtitleLabelUtils.generateLabel(getConfigService().getPlayerConfiguration().getSourceItem(), subtitleTracks[i]);
                if (!generatedLabel.equals(subtitleTracks[i].getLabel())) {
                    // The relabeled track also replaces the entry in the caller's array.
                    subtitleTracks[i] = new SubtitleTrack(subtitleTracks[i].getUrl(), generatedLabel, subtitleTracks[i].getId(), subtitleTracks[i].getDefault(), subtitleTracks[i].getLanguage());
                }

                // A repeated id in the report is matched only once, so later copies count as new
                // and are added as well.
                addedTracks.add(subtitleTracks[i]);
            }
        }

        // No tracks were added or removed, stop
        if (addedTracks.size() == 0 && removedTracks.size() == 0) {
            return;
        }

        // Remove the tracks no longer available
        for (SubtitleTrack oldTrack : removedTracks) {
            // Removals are all dispatched before any addition.
            this.tracks.remove(oldTrack);
            getEventEmitter().dispatch(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(oldTrack));
        }

        // Add the tracks that were added
        for (SubtitleTrack newTrack : addedTracks) {
            this.tracks.add(newTrack);
            getEventEmitter().dispatch(OnSubtitleAddedListener.class, new SubtitleAddedEvent(newTrack));
        }
    }

    /**
     * Updates the selected track by id, returns whether the
     * caller should notify the remote peer by looking at the
     * current selected track and the incoming id
     *
     * @param id The id of the track to select
     * @return boolean whether the caller needs to tell the remote vs local selection
     */
    private boolean applySubtitle(String id) {
        // If we are currently selected skip the rest
        if (selectedTrack != null && MediaUtils.areEqual(id, selectedTrack.getId())) {
            // Reselecting the current id changes nothing and sends nothing to the receiver.
            return false;
        }

        // Locate the existing track
        SubtitleTrack track = findTrackById(id);
        if (track == null) {
            // Unknown ids are ignored, so setSubtitle is sent only for tracks already in the local
            // list.
            return false;
        }

        // Update selected track
        SubtitleTrack previous = selectedTrack;
        selectedTrack = track;

        // Notify state change
        getEventEmitter().dispatch(OnSubtitleChangedListener.class, new SubtitleChangedEvent(previous, selectedTrack));
        return true;
    }

    /**
     * Helper function for retrieving a track reference by id value
     *
     * @param id The id to find in the current subtitle track list
     * @return SubtitleTrack or null when no match is found
     */
    private SubtitleTrack findTrackById(String id) {
        // Iterate the tracks finding the matching id
        for (int i = 0; i < tracks.size(); i++) {
            if (MediaUtils.areEqual(id, tracks.get(i).getId())) {
                return tracks.get(i);
            }
        }

        // Not a track with the provided id
        return null;
    }

    /**
     * Helper method that iterates a list of tracks and removes the matching
     * track id
     *
     * @param list The list to search
     * @param track The track to find and remove
     * @param <T> The track type
     * @return boolean when the track was removed
     */
    private static<T extends Track> boolean removeIfPresent(List<T> list, T track) {
        // Iterate the list looking for a match
        for (Iterator<T> iterator = list.iterator() ; iterator.hasNext() ;) {
            // Do the ids match?
            T other = iterator.next();
            if (MediaUtils.areEqual(track.getId(), other.getId())) {
                // Removing through the iterator avoids ConcurrentModificationException inside this
                // loop; only the first matching id is removed.
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    /**
     * Fetch necessary dependencies
     */
    private EventBus getEventEmitter() {
        return locator.getService(EventBus.class);
    }

    private ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }

    private CastService getCastService() {
        return locator.getService(CastService.class);
    }
}
