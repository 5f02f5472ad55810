package com.bitmovin.player.services.quality;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.Service;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.util.MediaUtils;
import com.bitmovin.player.util.QualityLabels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * Base class for quality services implementing some common functionality like event handling and quality maintenance
 * logic.
 *
 * @param <E> The type of quality this service should handle.
 */
public abstract class BaseQualityService<E extends Quality> extends BaseService implements QualityControl {

    // Key used to request the available qualities from the remote device
    private final String qualityKey;
    // Default quality to be used as a fallback
    private final E defaultQuality;

    // Selected quality
    protected E selectedQuality;
    // List of qualities available on the remote device
    protected List<E> qualities;

    // Helper fields for internal logic:
    protected boolean playerReady = false;
    protected PlayerState playerState;

    /**
     * Subclasses pass the key sent with quality requests and the quality that stands for automatic
     * selection; the service starts with that quality selected and an empty list.
     */
    public <T extends Service> BaseQualityService(
            Class<T> type, String qualityKey, E defaultQuality,
            ServiceManager locator) {
        super(type, locator);
        Validate.notNull(locator);
        Validate.notNull(qualityKey);
        Validate.notNull(defaultQuality);

        this.qualityKey = qualityKey;
        this.defaultQuality = defaultQuality;

        // The list must exist before reset(), which clears it.
        this.qualities = new ArrayList<E>();
        reset();
    }

    @Override
    public void activate() {
        super.activate();
        // Qualities are requested both when a source loads on the remote device and when the
        // player first reports ready.
        getCastService().addListener(playerStateListener);
        getCastService().addListener(sourceLoadedListener);
        getEventBus().addListener(castStoppedListener);
        getEventBus().addListener(sourceUnloadedListener);
    }

    @Override
    public void deactivate() {
        // Listeners are removed before the base deactivation, the reverse of the order in
        // activate().
        getCastService().removeListener(playerStateListener);
        getCastService().removeListener(sourceLoadedListener);
        getEventBus().removeListener(castStoppedListener);
        getEventBus().removeListener(sourceUnloadedListener);
        super.deactivate();
    }

    /**
     * Reset the state of this service, e.g. when casting stops or the source is unloaded.
     */
    protected void reset() {
        qualities.clear();
        selectedQuality = defaultQuality;
        // Clearing playerReady makes the next ready state request qualities again.
        playerReady = false;
        playerState = null;
    }

    /**
     * Merge new available qualities into the existing list of available qualities, sending "ready" event as
     * appropriate.
     *
     * @param newQualities Qualities to be merged in
     */
    protected void updateQualities(E[] newQualities) {
        // Merge new qualities into the existing list of qualities
        ArrayList<E> qualitiesToRemove = new ArrayList<E>(qualities);
        // qualitiesToRemove starts as every known quality. Each incoming ID found there is struck
        // off, so whatever remains has disappeared. Known qualities keep their existing object and
        // label.
        ArrayList<E> qualitiesToAdd = new ArrayList<E>();
        for (int i = 0; i < newQualities.length; i++) {
            // Null entries are ignored rather than treated as removals.
            if (newQualities[i] == null) {
                continue;
            }
            // Matching is by ID only. Within one batch only the first entry with a given ID can
            // match a known one, so repeats are added as new.
            if (!removeMatchingQuality(qualitiesToRemove, newQualities[i])) {
                // New qualities get their display label from QualityLabels. When it differs, the
                // entry is replaced by a relabelled copy, which is also written back into the
                // caller's array.
                String label =
                        QualityLabels.getLabel(getConfigService().getPlayerConfiguration().getSourceItem(),
                                newQualities[i]);
                if (!label.equals(newQualities[i].getLabel())) {
                    newQualities[i] = copyWithLabel(newQualities[i], label);
                }
                qualitiesToAdd.add(newQualities[i]);
            }
        }

        // If the list of available qualities has changed, send the "ready" event
        if (qualitiesToAdd.size() != 0 || qualitiesToRemove.size() != 0) {
            // The list changes, and ready is dispatched, only when something was added or removed.
            // An update with the same IDs sends nothing, while an empty one removes every known
            // quality.
            for (E quality : qualitiesToRemove) {
                qualities.remove(quality);
            }
            for (E quality : qualitiesToAdd) {
                qualities.add(quality);
            }

            getEventBus().dispatch(OnReadyListener.class, new ReadyEvent());
        }
    }

    /**
     * Find a matching quality by ID.
     *
     * @param qualityId ID of the quality to searched for
     * @return The quality with the matching ID
     */
    protected E findQualityById(String qualityId) {
        // "auto" resolves to the default quality without searching the list.
        if (MediaUtils.areEqual(qualityId, "auto")) {
            return defaultQuality;
        }
        for (E quality : qualities) {
            if (MediaUtils.areEqual(quality.getId(), qualityId)) {
                return quality;
            }
        }
        // Unknown IDs give null.
        return null;
    }

    /**
     * Utility method to remove a quality matching the given other quality from the provided list.
     *
     * @param qualities List to remove quality from
     * @param quality   Quality for which a matching one should be removed from the list
     * @param <T>       Type of the quality
     * @return true, if a matching quality has been contained in the given list (and was successfully removed); false
     * otherwise
     */
    protected static <T extends Quality> boolean removeMatchingQuality(List<T> qualities,
            T quality) {
        for (Iterator<T> iterator = qualities.iterator(); iterator.hasNext(); ) {
            T q = iterator.next();
            // Removes only the first entry with the same ID, so the list passed in must be one the
            // caller may modify.
            if (MediaUtils.areEqual(quality.getId(), q.getId())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the available qualities from the remote device once a source has been loaded.
     */
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
            // Qualities are requested again for every loaded source.
            getCastService().sendRemoteCall(qualityKey);
        }
    };

    /**
     * Resets the state of this service when casting stops.
     */
    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent castStoppedEvent) {
            reset();
        }
    };

    /**
     * Invoked when listening to the player state. The global player state object is updated and the qualities are
     * requested once the player is ready.
     */
    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent playerStateEvent) {
            // Update global properties
            PlayerState playerState = playerStateEvent.getPlayerState();
            // A missing state is ignored, keeping the last known one.
            if (playerState == null) {
                return;
            }
            BaseQualityService.this.playerState = playerState;

            // Check if playback is ready for the first time, at which point qualities are requested
            if (!playerReady && playerState.isReady()) {
                // playerReady stays set until reset(), so later ready states send no further
                // request.
                playerReady = true;
                // player is ready, request qualities here
                getCastService().sendRemoteCall(qualityKey);
            }
        }
    };

    /**
     * Resets the state of this service when the source is unloaded.
     */
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) {
            reset();
        }
    };

    /**
     * Build a copy of the given quality object, applying a new label to be used for the copy.
     *
     * @param quality Quality to make a copy of
     * @param label   Human readable name for the new quality object
     * @return A copy of the given quality with a new label
     */
    protected abstract E copyWithLabel(E quality, String label);

    /**
     * Collaborators are looked up on every call rather than cached.
     */
    protected EventBus getEventBus() {
        return locator.getService(EventBus.class);
    }

    protected ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }

    protected CastService getCastService() {
        return locator.getService(CastService.class);
    }
}
