/*
 * Keeps the thumbnails for the current source so they can be looked up by playback time. When a
 * source loads, the old list is cleared, and if the source has a thumbnail track with a non-empty
 * URL, a background loader is started. That loader's callback later replaces the whole list, and
 * getThumbnail scans the list in order. Unloading a source or deactivating the service cancels any
 * pending load. Cancelling marks the callback so that a late result is dropped. The source
 * listeners exist only between activate and deactivate.
 */
package com.bitmovin.player.services.thumbnail;

import android.content.Context;
import android.content.res.AssetManager;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.error.ErrorService;
import com.bitmovin.player.services.events.EventBus;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives thumbnail tracks from the source item on load, loads and parses
 * them, so they can be retrieved via {@link ThumbnailProvider#getThumbnail(double)}.
 */
public class ThumbnailService extends BaseService implements ThumbnailProvider {

    private AssetManager assets;
    private WebvttDecoder parser;
    private List<Thumbnail> thumbnails;

    private ThumbnailTrackLoader thumbnailTrackLoader;
    private ThumbnailCallback thumbnailCallback;

    /**
     * Loads and parses the thumbnail track of each loaded {@link SourceItem}.
     */
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            SourceItem sourceItem = event.getSourceItem();

            // Clearing comes before the URL check, so a new source without a thumbnail track never
            // shows thumbnails left over from the previous source.
            if (thumbnails != null) {
                thumbnails.clear();
            }

            ThumbnailTrack thumbnailTrack = sourceItem.getThumbnailTrack();
            if (thumbnailTrack == null || thumbnailTrack.getUrl() == null || thumbnailTrack.getUrl().isEmpty()) {
                return;
            }

            // loadThumbnails cancels any load still running for an earlier source before it starts
            // a new one.
            loadThumbnails(thumbnailTrack.getUrl());
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            // Cancelling comes before clearing, so a load that is still pending cannot fill the
            // list again after the source is gone.
            cancelLoading();
            if (thumbnails != null) {
                thumbnails.clear();
            }
        }
    };

    public ThumbnailService(Context context, ServiceManager serviceManager) {
        super(ThumbnailProvider.class, serviceManager);
        assets = context.getAssets();
        parser = new WebvttDecoder();
        thumbnails = new ArrayList<>();
    }

    @Override
    public void activate() {
        getEventService().addListener(sourceUnloadedListener);
        getEventService().addListener(sourceLoadedListener);
        super.activate();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        getEventService().removeListener(sourceLoadedListener);
        getEventService().removeListener(sourceUnloadedListener);
        // The stored thumbnails are kept here; only a pending load is stopped.
        cancelLoading();
    }

    /**
     * @param time Time at which we want a thumbnail
     * @return Thumbnail at the supplied time, null if there is no thumbnail at the given time.
     */
    @Override
    public Thumbnail getThumbnail(double time) {
        // The thumbnails field can be replaced by the callback, so an empty list stands in if the
        // delivered value is null.
        List<Thumbnail> entries = this.thumbnails != null ? this.thumbnails : Collections.<Thumbnail>emptyList();

        for (Thumbnail thumbnail : entries) {
            // Both bounds are inclusive, and the first match in list order wins. For example, with
            // cues [0,10] and [10,20], time 10.0 returns the first cue.
            if (thumbnail.getStart() <= time && thumbnail.getEnd() >= time) {
                return thumbnail;
            }
        }

        return null;
    }

    /**
     * Loads and parses the thumbnail track from the given URI asynchronously.
     *
     * @param trackUrl URI pointing to the thumbnail track
     */
    private void loadThumbnails(String trackUrl) {
        // Only the newest callback may deliver a result, so a slow earlier load cannot overwrite
        // thumbnails for the current source.
        cancelLoading();
        thumbnailCallback = new ThumbnailCallback();
        thumbnailTrackLoader = new ThumbnailTrackLoader(assets, parser, thumbnailCallback);
        thumbnailTrackLoader.execute(trackUrl);
    }

    private void cancelLoading() {
        if (thumbnailCallback != null) {
            // Setting the flag makes onLoaded ignore this callback's result even if the task has
            // already finished.
            thumbnailCallback.cancel();
            thumbnailCallback = null;
        }

        if (thumbnailTrackLoader != null) {
            thumbnailTrackLoader.cancel(true);
            thumbnailTrackLoader = null;
        }
    }

    /**
     * Represents the callback object that is given to
     * the {@link com.bitmovin.player.services.thumbnail.ThumbnailTrackLoader}.
     */
    private class ThumbnailCallback implements ThumbnailTrackLoader.LoadCallback {

        private boolean cancelled = false;

        @Override
        public void onLoaded(List<Thumbnail> thumbnails, int errorCode) {
            if (cancelled) {
                return;
            }
            // The list is replaced even when errorCode is nonzero, so a failed load leaves the
            // empty list from the loader.
            ThumbnailService.this.thumbnails = thumbnails;
            if (errorCode != 0) {
                // Any nonzero code from the loader is reported once through the error service.
                getErrorService().emitError(errorCode, "thumbnail");
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    private EventBus getEventService() {
        return locator.getService(EventBus.class);
    }

    private ErrorService getErrorService() {
        return locator.getService(ErrorService.class);
    }

}
