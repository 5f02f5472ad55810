/*
 * Sends one impression per playback session and retries failed ones later. On activation it
 * listens for play, playback-finished and source-loaded events. The first play after activation,
 * after a source load or after a finished playback sends an impression, and later plays are
 * ignored until one of those events clears the flag again. Failed sends are stored as timestamps
 * in SharedPreferences. Each successful send resends every stored timestamp as its own impression,
 * carrying its original time.
 */
package com.bitmovin.player.services.impression;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ImpressionManager extends BaseService implements ImpressionCallback, ImpressionService {
    private static final Logger log = LoggerFactory.getLogger(ImpressionManager.class);

    private ImpressionClient impressionClient;
    private SharedPreferences preferences;
    /**
     * True once the current session's impression has been sent. Cleared on activation, on source
     * load and on playback finish.
     */
    private boolean impressionSent;

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            impressionSent = false;
        }
    };

    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent event) {
            impressionSent = false;
        }
    };

    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent event) {
            if (!impressionSent) {
                impressionSent = true;
                sendImpression(null, getConfigService());
            }
        }
    };

    public ImpressionManager(SharedPreferences preferences, ServiceManager serviceLocator) {
        super(ImpressionService.class, serviceLocator);
        this.preferences = preferences;

        try {
            URL url = new URL(getConfigService().getImpressionUrl());
            impressionClient = new ImpressionClient(url, this);
        } catch (MalformedURLException e) {
            // A malformed URL leaves the client null. activate then returns before registering any
            // listener, so no impression is ever sent.
            impressionClient = null;
            log.debug("Could not initialize impression service", e);
        }

    }

    @Override
    public void activate() {
        if (impressionClient == null) return;

        super.activate();
        impressionSent = false;
        getEventBus().addListener(playListener);
        getEventBus().addListener(playbackFinishedListener);
        getEventBus().addListener(sourceLoadedListener);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        getEventBus().removeListener(playListener);
        getEventBus().removeListener(playbackFinishedListener);
        getEventBus().removeListener(sourceLoadedListener);
    }

    private EventBus getEventBus() {
        return locator.getService(EventBus.class);
    }

    private ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }

    /**
     * New impressions pass a null timestamp and leave the field unset, while resends pass the
     * stored time.
     */
    private void sendImpression(Long timestamp, ConfigProvider configProvider) {
        ImpressionData data = new ImpressionData();
        data.setKey(configProvider.getLicenseKey());
        data.setDomain(configProvider.getPackageName2());

        if (timestamp != null) {
            data.setTimestamp(timestamp);
        }

        impressionClient.send(data);
    }

    @Override
    public void onSuccess(ImpressionData data) {
        resendStoredImpressions();
    }

    @Override
    public void onFailure(ImpressionData data) {
        Long timestamp = data.getTimestamp();
        Date now = new Date();
        // A failed new impression has no timestamp, so it records the current time in
        // milliseconds. A failed resend keeps its stored time, so a stored 5000 stays 5000, while
        // null or 0 becomes the current time.
        timestamp = timestamp == null || timestamp <= 0 ? now.getTime() : timestamp;
        storeTimestamp(timestamp);
    }

    @SuppressLint("ApplySharedPref")
    private synchronized void storeTimestamp(long timestamp) {
        // copy, since the set returned by SharedPreferences must not be modified
        Set<String> timestamps = new HashSet<String>(preferences.getStringSet("timestamps", new HashSet<String>()));
        // Timestamps are kept as strings in a set, so two failures in the same millisecond
        // collapse into one entry.
        timestamps.add(String.valueOf(timestamp));

        // commit writes synchronously, so the timestamp is saved before the method returns.
        preferences.edit()
                .putStringSet("timestamps", timestamps)
                .commit();
    }

    private synchronized void resendStoredImpressions() {
        Set<String> timestamps = preferences.getStringSet("timestamps", new HashSet<String>());
        // The stored set is cleared before resending. A resend that fails is written back by
        // onFailure with its original timestamp, and each resend that succeeds runs this method
        // again for whatever is stored by then.
        preferences.edit().remove("timestamps").apply();

        ConfigProvider configProvider = getConfigService();
        for (String timestamp : timestamps) {
            sendImpression(Long.valueOf(timestamp), configProvider);
        }
    }
}
