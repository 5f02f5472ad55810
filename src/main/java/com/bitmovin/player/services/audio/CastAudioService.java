/*
 * Keeps the sender-side list of audio tracks and the current track during Cast playback, mirroring
 * what the receiver reports. Listeners registered in activate react to cast events. A loaded
 * source, or the first ready player state, triggers a "getAvailableAudio" remote call, and
 * updateTracks diffs the reply against the known list. Added and removed events change the list
 * one track at a time, and later player states set the current track. Each change is re-dispatched
 * as an audio added, removed or changed event on the event bus, with the position from
 * PlaybackInfo. A cast-stopped event clears all state.
 */
package com.bitmovin.player.services.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.time.PlaybackInfo;
import com.bitmovin.player.util.MediaUtils;
import com.bitmovin.player.util.TrackLabeler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Audio service for Cast playback.
 */
public class CastAudioService extends BaseService implements AudioService {
    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CastAudioService.class);

    /**
     * Known tracks in arrival order; lookups match them by id through MediaUtils.areEqual, not by
     * object identity.
     */
    private List<AudioTrack> audioTracks;
    private AudioTrack currentTrack;
    /**
     * Stays false until the receiver first reports a ready state; until then player states only
     * wait for readiness and never touch the current track.
     */
    private boolean castReady = false;

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
            // Re-queries the receiver's tracks on each source load; the reply comes back through
            // getAvailableAudioListener and is diffed by updateTracks.
            getCastService().sendRemoteCall("getAvailableAudio");
        }
    };

    private OnGetAvailableAudioListener getAvailableAudioListener = new OnGetAvailableAudioListener() {
        @Override
        public void onGetAvailableAudio(GetAvailableAudioEvent getAvailableAudioEvent) {
            CastAudioService.this.updateTracks(getAvailableAudioEvent.getAudioTracks());
        }
    };

    private OnAudioAddedListener audioAddedListener = new OnAudioAddedListener() {
        @Override
        public void onAudioAdded(AudioAddedEvent audioAddedEvent) {
            if (audioAddedEvent.getAudioTrack() == null) {
                return;
            }

            AudioTrack track = audioAddedEvent.getAudioTrack();

            // Add the track only if it has an id and is not known yet.
            if (track.getId() != null && findTrackById(track.getId()) == null) { // also prevents repetitive track entries
                // TrackLabeler may give a label that differs from the receiver's; the track is
                // then rebuilt with the same url, id, default flag and language so the new label
                // is what gets stored and dispatched.
                String label = TrackLabeler.label(getConfigService().getPlayerConfiguration().getSourceItem(), track);
                if (!label.equals(track.getLabel())) {
                    track = new AudioTrack(track.getUrl(), label, track.getId(), track.getDefault(), track.getLanguage());
                }
                audioTracks.add(track);
                // The locally stored, possibly relabeled track is dispatched, not the incoming
                // event, and it carries the sender's current playback position.
                getEventEmitter().dispatch(OnAudioAddedListener.class, new AudioAddedEvent(track, getPlaybackPosition()));

            }
        }
    };

    private OnAudioRemovedListener audioRemovedListener = new OnAudioRemovedListener() {
        @Override
        public void onAudioRemoved(AudioRemovedEvent audioRemovedEvent) {
            if (audioRemovedEvent.getAudioTrack() == null) {
                return;
            }

            AudioTrack track = audioRemovedEvent.getAudioTrack();

            // Remove the track only if it is known.
            if(findTrackById(track.getId()) != null) {
                audioTracks.remove(track);
                // Re-dispatched locally with the current playback position so local listeners see
                // the receiver's removal.
                getEventEmitter().dispatch(OnAudioRemovedListener.class, new AudioRemovedEvent(track, getPlaybackPosition()));
            }
        }
    };

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent playerStateEvent) {
            PlayerState playerState = playerStateEvent.getPlayerState();
            if (playerState == null) {
                return;
            }

            // States that arrive before readiness are ignored; the first ready state sends exactly
            // one track query until reset clears the flag.
            if (!castReady) {
                if (playerState.isReady()) {
                    // Query the audio tracks once the receiver is ready.
                    // Do this only once
                    castReady = true;

                    getCastService().sendRemoteCall("getAvailableAudio");
                }
            } else {
                // Receiver-side audio changes reach local state here; changeCurrentTrack ignores
                // null, unknown and unchanged ids, so only real switches fire AudioChanged, and no
                // "setAudio" is echoed back.
                AudioTrack current = playerState.getAudio();
                if (current != null) {
                    changeCurrentTrack(current.getId());
                }
            }
        }
    };

    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent castStoppedEvent) {
            // Clearing castReady makes the next session wait for readiness and query its tracks
            // again.
            CastAudioService.this.reset();
        }
    };

    public CastAudioService(ServiceManager serviceManager) {
        super(AudioService.class, serviceManager);
        audioTracks = new ArrayList<>();
        currentTrack = null;
    }

    @Override
    public void activate() {
        super.activate();

        getCastService().addListener(getAvailableAudioListener);
        getCastService().addListener(audioAddedListener);
        getCastService().addListener(audioRemovedListener);
        getCastService().addListener(playerStateListener);
        getCastService().addListener(sourceLoadedListener);
        getEventEmitter().addListener(castStoppedListener);
    }

    @Override
    public void deactivate() {
        getCastService().removeListener(getAvailableAudioListener);
        getCastService().removeListener(audioAddedListener);
        getCastService().removeListener(audioRemovedListener);
        getCastService().removeListener(playerStateListener);
        getCastService().removeListener(sourceLoadedListener);
        getEventEmitter().removeListener(castStoppedListener);
        super.deactivate();
    }

    private void reset() {
        audioTracks.clear();
        currentTrack = null;
        castReady = false;
    }

    @Override
    public AudioTrack[] getAudioTracks() {
        // Returns a new array, so callers cannot change the internal list through it.
        return audioTracks.toArray(new AudioTrack[audioTracks.size()]);
    }

    @Override
    public AudioTrack getCurrentTrack() {
        return currentTrack;
    }

    @Override
    public void selectTrack(String id) {
        // The receiver is told only when the local switch succeeded; a null, unknown or
        // already-current id sends nothing. The AudioChanged event is dispatched before the
        // receiver applies the change.
        if (changeCurrentTrack(id)) {
            getCastService().sendRemoteCall("setAudio", id);
        }
    }

    /**
     * Returns true only after switching currentTrack and dispatching AudioChangedEvent with the
     * previous track, which is null on the first selection.
     */
    private boolean changeCurrentTrack(String id) {
        if (id == null) {
            return false;
        }

        // don't change track if it's already the current one
        if (currentTrack != null && id.equals(currentTrack.getId())) {
            return false;
        }

        AudioTrack track = findTrackById(id);
        if (track == null) {
            return false;
        }

        AudioTrack oldTrack = currentTrack;
        currentTrack = track;
        getEventEmitter().dispatch(OnAudioChangedListener.class, new AudioChangedEvent(oldTrack, currentTrack));

        return true;
    }
    /**
     * Linear search returning the first track whose id matches, or null; MediaUtils.areEqual is
     * used because ids may be null.
     */
    private AudioTrack findTrackById(String id) {
        for (int i = 0; i < audioTracks.size(); i++) {
            if (MediaUtils.areEqual(audioTracks.get(i).getId(), id)) {
                return audioTracks.get(i);
            }
        }

        return null;
    }

    /**
     * Diffs the receiver's list against the known tracks. removedTracks starts as a copy of all
     * known tracks, and every incoming id found in it is struck out, so what is left has
     * disappeared. Example: known {A, B} and incoming {B, C} leave removed = {A} and added = {C}.
     * A's removal is dispatched before C's addition. Relabeled tracks are written back into the
     * passed array.
     */
    private void updateTracks(AudioTrack[] tracks) {
        ArrayList<AudioTrack> removedTracks = new ArrayList<>(audioTracks);
        ArrayList<AudioTrack> addedTracks = new ArrayList<>();

        for (int i = 0; i < tracks.length; ++i) {
            // continue on invalid input
            if (tracks[i] == null) {
                continue;
            }

            // track was found and removed from the list of the previously known tracks
            if (removeEquivalent(removedTracks, tracks[i])) {
                continue;
            }

            // track was not found, add a lookup list with all new tracks
            String label = TrackLabeler.label(getConfigService().getPlayerConfiguration().getSourceItem(), tracks[i]);
            if (!label.equals(tracks[i].getLabel())) {
                tracks[i] = new AudioTrack(tracks[i].getUrl(), label, tracks[i].getId(), tracks[i].getDefault(), tracks[i].getLanguage());
            }
            addedTracks.add(tracks[i]);
        }

        // no changes
        if (addedTracks.size() == 0 && removedTracks.size() == 0) {
            return;
        }

        // dispatch tracks that have been removed
        for (AudioTrack removed : removedTracks) {
            audioTracks.remove(removed);
            getEventEmitter().dispatch(OnAudioRemovedListener.class, new AudioRemovedEvent(removed, getPlaybackPosition()));
        }

        // dispatch tracks that have been added
        for (AudioTrack added : addedTracks) {
            audioTracks.add(added);
            getEventEmitter().dispatch(OnAudioAddedListener.class, new AudioAddedEvent(added, getPlaybackPosition()));
        }
    }

    /**
     * Removes at most the first entry whose id matches and reports whether one was found;
     * unmatched entries stay for the caller to treat as removed.
     */
    private static <T extends Track> boolean removeEquivalent(List<T> list, T item) {
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
            // ids may be null
            if (MediaUtils.areEqual(item.getId(), iterator.next().getId())) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    /**
     * Falls back to 0 when no PlaybackInfo service is registered in the locator.
     */
    private double getPlaybackPosition() {
        if(getPlaybackService() != null) {
            return getPlaybackService().getCurrentTime();
        } else {
            return 0;
        }
    }

    /**
     * Services are looked up in the locator on every call rather than cached in fields.
     */
    private EventBus getEventEmitter() {
        return locator.getService(EventBus.class);
    }

    private PlaybackInfo getPlaybackService() {
        return locator.getService(PlaybackInfo.class);
    }

    private ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }

    private CastService getCastService() {
        return locator.getService(CastService.class);
    }
}
