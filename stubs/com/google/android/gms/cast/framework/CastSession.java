// Stand-in for the Cast framework's CastSession: a session with one receiver device that keeps its volume, the messages sent to it and the message callbacks registered with it.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final List<Cast.Listener> castListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();
    private final Map<String, List<String>> sentMessages = new HashMap<>();
    private double volume = 1;
    private boolean mute;

    CastSession(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    /** Null while the session is not connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }

    public double getVolume() {
        return volume;
    }

    public boolean isMute() {
        return mute;
    }

    /** Volume is a fraction from 0 to 1. */
    public void setVolume(double volume) throws IOException {
        if (!(volume >= 0 && volume <= 1)) {
            throw new IllegalArgumentException("volume must be between 0 and 1: " + volume);
        }
        checkConnected();
        if (volume != this.volume) {
            this.volume = volume;
            notifyVolumeChanged();
        }
    }

    public void setMute(boolean mute) throws IOException {
        checkConnected();
        if (mute != this.mute) {
            this.mute = mute;
            notifyVolumeChanged();
        }
    }

    public void addCastListener(Cast.Listener listener) {
        if (listener != null && !castListeners.contains(listener)) {
            castListeners.add(listener);
        }
    }

    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }

    /** One callback per namespace; a null callback removes the namespace's. */
    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
        if (namespace == null) {
            throw new IllegalArgumentException("namespace must not be null");
        }
        checkConnected();
        if (callback == null) {
            messageCallbacks.remove(namespace);
        } else {
            messageCallbacks.put(namespace, callback);
        }
    }

    /** The message is kept with the others sent on its namespace (getSentMessages). */
    public PendingResult<Status> sendMessage(String namespace, String message) {
        if (!isConnected()) {
            // a failure code: nothing reaches a receiver that is not connected
            return PendingResults.immediatePendingResult(new Status(13));
        }
        List<String> messages = sentMessages.get(namespace);
        if (messages == null) {
            messages = new ArrayList<>();
            sentMessages.put(namespace, messages);
        }
        messages.add(message);
        return PendingResults.immediatePendingResult(new Status(0));
    }

    /** Stand-in only: the messages sent on a namespace so far, oldest first. */
    public List<String> getSentMessages(String namespace) {
        List<String> messages = sentMessages.get(namespace);
        return messages != null ? Collections.unmodifiableList(messages) : Collections.<String>emptyList();
    }

    /**
     * Stand-in only: hands a message from the receiver to the callback registered for its
     * namespace. Returns false when the session has none for it.
     */
    public boolean receiveMessage(String namespace, String message) {
        Cast.MessageReceivedCallback callback = messageCallbacks.get(namespace);
        if (callback == null) {
            return false;
        }
        callback.onMessageReceived(castDevice, namespace, message);
        return true;
    }

    private void checkConnected() throws IOException {
        if (!isConnected()) {
            throw new IOException("The cast session is not connected");
        }
    }

    /** The receiver reports the new volume on a later turn of the main looper. */
    private void notifyVolumeChanged() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Cast.Listener listener : castListeners) {
                    listener.onVolumeChanged();
                }
            }
        });
    }
}
