/*
 * Builds, once at class load, three read-only tables that map names sent by the cast receiver to
 * the classes needed to turn its message into a player event and reach the right listener. The
 * event table and the forwarded-event table are one shared map, so adding an event there also puts
 * it among the forwarded events. The method table pairs each remote getter with the array type its
 * return value is read into. The class holds no instance state.
 */
package com.bitmovin.player.cast.data.callback;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableSubtitlesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The callbacks the cast receiver may send: the events it forwards, keyed by event name, and the
 * answers to remote method calls, keyed by method name.
 */
public final class CastCallbacks {

    /**
     * Events read from receiver messages, keyed by the name of their listener's handler method.
     */
    public static final Map<String, CastEventSpec> eventSpecs;

    /**
     * The events the receiver is asked to forward when the media is loaded: every event in
     * {@link #eventSpecs}.
     */
    public static final Map<String, CastEventSpec> FORWARDED_EVENTS;

    /**
     * Answers to the remote method calls whose result is dispatched as an event.
     */
    public static final Map<String, CastMethodSpec<?>> methodSpecs;

    static {
        // LinkedHashMap keeps insertion order, so any iteration of eventSpecs or FORWARDED_EVENTS
        // sees the seven events in the order they are put below.
        Map<String, CastEventSpec> events = new LinkedHashMap<>();
        putEvent(events, "onSourceLoaded", SourceLoadedEvent.class, OnSourceLoadedListener.class);
        putEvent(events, "onAudioAdded", AudioAddedEvent.class, OnAudioAddedListener.class);
        putEvent(events, "onAudioRemoved", AudioRemovedEvent.class, OnAudioRemovedListener.class);
        putEvent(events, "onSubtitleAdded", SubtitleAddedEvent.class, OnSubtitleAddedListener.class);
        putEvent(events, "onSubtitleRemoved", SubtitleRemovedEvent.class, OnSubtitleRemovedListener.class);
        // Map.put overwrites, so a repeated name would silently replace the earlier spec instead
        // of adding a second one.
        putEvent(events, "onRemoteAudioQualityChanged", RemoteAudioQualityChangedEvent.class,
                OnRemoteAudioQualityChangedListener.class);
        putEvent(events, "onRemoteVideoQualityChanged", RemoteVideoQualityChangedEvent.class,
                OnRemoteVideoQualityChangedListener.class);
        // The wrapper makes later put calls throw UnsupportedOperationException, so this static
        // block is the only place the event table can be filled.
        eventSpecs = Collections.unmodifiableMap(events);
        // The same map object, not a copy, so both fields always hold exactly the same entries.
        FORWARDED_EVENTS = eventSpecs;

        // A plain HashMap, so unlike the event table its iteration order is unspecified.
        Map<String, CastMethodSpec<?>> methods = new HashMap<>();
        // The payload class must be exactly the constructor parameter type of the event class,
        // because CastMethodSpec reads the return value as that class; the compiler checks neither
        // this nor whether the listener fits the event.
        methods.put("getAvailableAudio", new CastMethodSpec<>(
                GetAvailableAudioEvent.class, AudioTrack[].class, OnGetAvailableAudioListener.class));
        methods.put("getAvailableSubtitles", new CastMethodSpec<>(
                GetAvailableSubtitlesEvent.class, SubtitleTrack[].class, OnGetAvailableSubtitlesListener.class));
        methods.put("getAvailableAudioQualities", new CastMethodSpec<>(
                GetAvailableAudioQualitiesEvent.class, AudioQuality[].class, OnGetAvailableAudioQualitiesListener.class));
        methods.put("getAvailableVideoQualities", new CastMethodSpec<>(
                GetAvailableVideoQualitiesEvent.class, VideoQuality[].class, OnGetAvailableVideoQualitiesListener.class));
        methodSpecs = Collections.unmodifiableMap(methods);
    }

    /**
     * Not instantiable; the class serves only through its static maps.
     */
    private CastCallbacks() {
    }

    /**
     * The shared type parameter E ties the event class to a listener of that same event, so a
     * mismatched pair such as SourceLoadedEvent with OnAudioAddedListener fails to compile.
     */
    private static <E extends BitmovinPlayerEvent> void putEvent(Map<String, CastEventSpec> events, String name,
            Class<E> eventClass, Class<? extends EventListener<E>> listenerClass) {
        // The map's value type has no type argument, so this compile-time pairing is the only
        // check that event and listener belong together.
        events.put(name, new CastEventSpec<>(eventClass, listenerClass));
    }
}
