/*
 * Keeps one process-wide holder of the Cast receiver application id, message namespace and
 * controller activity class, and tracks the Cast framework's connection state. initialize stores
 * these values once and falls back to defaults. getInstance creates the holder with defaults if
 * none exists yet. updateContext must run before showDialog or disconnect, because it binds the
 * shared CastContext, registers the session and state listeners, and builds the route helper.
 * Custom messages on the namespace from a started, resumed or already connected session are passed
 * to every callback registered through addMessageReceivedCallback.
 */
package com.bitmovin.player.cast;

import android.content.Context;

import com.bitmovin.player.util.MediaUtils;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitmovinCastManager {

    private String applicationId;
    private String messageNamespace;
    private Class castControllerActivity;
    /**
     * Copy-on-write, so callbacks may be added or removed from other threads, or from inside a
     * callback, while messageListener iterates the list without a ConcurrentModificationException.
     */
    private List<Cast.MessageReceivedCallback> messageListeners;
    private MediaRouteHelper mediaRouteHelper;

    private CastContext castContext;

    /**
     * Stays at NO_DEVICES_AVAILABLE until setupCastContext reads the real state, so before
     * updateContext both isConnected and isCastAvailable return false.
     */
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private static String defaultApplicationId = "3BD10BE7";
    private static String defaultMessageNamespace = "urn:x-cast:com.bitmovin.player.cast2";

    /**
     * The one callback registered on a session; it forwards each message to the current snapshot
     * of messageListeners, in the order they were added.
     */
    private Cast.MessageReceivedCallback messageListener = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            for (Cast.MessageReceivedCallback listener : messageListeners) {
                listener.onMessageReceived(castDevice, namespace, message);
            }
        }
    };

    /**
     * Mirrors each state change, so the isConnected, isConnecting and isCastAvailable checks read
     * a cached int and never query CastContext.
     */
    private CastStateListener castStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int newState) {
            castState = newState;
        }
    };

    /**
     * Only the started and resumed events do work; the other handlers are empty hooks.
     */
    private SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarting(CastSession session) {
            handleSessionStarting(session);
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            handleSessionStarted(session, sessionId);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            handleSessionStartFailed(session, error);
        }

        @Override
        public void onSessionEnding(CastSession session) {
            handleSessionEnding(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            handleSessionEnded(session, error);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            handleSessionResuming(session, sessionId);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            handleSessionResumed(session, wasSuspended);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            handleSessionResumeFailed(session, error);
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            handleSessionSuspended(session, reason);
        }

        void handleSessionStarting(CastSession session) {};
        // A newly started or resumed session is attached here. A session that was already
        // connected is attached in updateContext.
        void handleSessionStarted(CastSession session, String sessionId) {
            attachMessageChannel(session);
        };
        void handleSessionStartFailed(CastSession session, int error) {};
        void handleSessionEnding(CastSession session) {};
        void handleSessionEnded(CastSession session, int error) {};
        void handleSessionResuming(CastSession session, String sessionId) {};
        void handleSessionResumed(CastSession session, boolean wasSuspended) {
            attachMessageChannel(session);
        };
        void handleSessionResumeFailed(CastSession session, int error) {};
        void handleSessionSuspended(CastSession session, int reason) {};
    };

    private BitmovinCastManager(String applicationId, String messageNamespace, Class castControllerActivity) {
        this.applicationId = applicationId;
        this.messageNamespace = messageNamespace;
        this.castControllerActivity = castControllerActivity;
        messageListeners = new CopyOnWriteArrayList<Cast.MessageReceivedCallback>();
    }

    private static BitmovinCastManager instance;

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void initialize(String applicationId, String messageNamespace) {
        initialize(applicationId, messageNamespace, ExpandedControllerActivity.class);
    }

    public static void initialize() {
        initialize(ExpandedControllerActivity.class);
    }

    public static void initialize(Class castControllerActivityClass) {
        initialize(null, null, castControllerActivityClass);
    }

    /**
     * Synchronized so that two concurrent first calls create only one instance; once an instance
     * exists, each later call returns without changing it. A null applicationId replaces both the
     * id and the namespace with the defaults, so a namespace passed alongside a null id is
     * ignored.
     */
    public static synchronized void initialize(String applicationId, String messageNamespace, Class castControllerActivityClass) {
        if (isInitialized()) {
            return;
        }
        if (applicationId == null) {
            applicationId = defaultApplicationId;
            messageNamespace = defaultMessageNamespace;
        }
        instance = new BitmovinCastManager(applicationId, messageNamespace, castControllerActivityClass);
    }

    /**
     * Falls back to initialize(), so code that reads the instance before the app calls initialize
     * locks in the default id, namespace and ExpandedControllerActivity for the rest of the
     * process.
     */
    public static BitmovinCastManager getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    /**
     * Fetches the shared CastContext for the given context and reseeds castState from it, because
     * state changes made before the listener was added were not seen.
     */
    private void setupCastContext(Context context) {
        castContext = CastContext.getSharedInstance(context);
        // remove before adding so repeated calls do not register the listeners twice
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        castContext.removeCastStateListener(castStateListener);
        castContext.addCastStateListener(castStateListener);
        castState = castContext.getCastState();
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getMessageNamespace() {
        return messageNamespace;
    }

    public Class getCastControllerActivityClass() {
        return castControllerActivity;
    }

    /**
     * Each call builds a new MediaRouteHelper tied to the given context, so calling it from each
     * Activity lets showDialog find that Activity's fragment manager.
     */
    public void updateContext(Context context) {
        setupCastContext(context);

        mediaRouteHelper = new MediaRouteHelper(context);
        mediaRouteHelper.setRouteSelector(castContext.getMergedSelector());

        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

        // Attaches to a session that was connected before this call, which onSessionStarted and
        // onSessionResumed would not report again.
        if (MediaUtils.isCastSessionConnected(castSession)) {
            attachMessageChannel(castSession);
        }
    }

    public void addMessageReceivedCallback(Cast.MessageReceivedCallback listener) {
        messageListeners.add(listener);
    }

    public void removeMessageReceivedCallback(Cast.MessageReceivedCallback listener) {
        messageListeners.remove(listener);
    }

    public boolean isConnected() {
        return castState == CastState.CONNECTED;
    }

    public boolean isConnecting() {
        return castState == CastState.CONNECTING;
    }

    /**
     * True for every cast state except NO_DEVICES_AVAILABLE, so it does not imply that a session
     * exists.
     */
    public boolean isCastAvailable() {
        return castState != CastState.NO_DEVICES_AVAILABLE;
    }

    /**
     * Returns false when the matching dialog is already showing, and throws IllegalStateException
     * when the context given to updateContext does not lead to a FragmentActivity.
     */
    public boolean showDialog() {
        return mediaRouteHelper.showRouteDialog();
    }

    /**
     * Passing true asks the framework to stop playback on the receiver as well as ending the
     * session.
     */
    public void disconnect() {
        castContext.getSessionManager().endCurrentSession(true);
    }

    /**
     * Registers messageListener for messageNamespace on the session; any exception is printed and
     * swallowed, so a session handler never throws from here.
     */
    private void attachMessageChannel(CastSession castSession) {
        try {
            castSession.setMessageReceivedCallbacks(messageNamespace, messageListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
