// Stand-in for the Cast framework's SessionManager: holds the current CastSession and tells the listeners how it starts and ends.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unchecked")
public class SessionManager {
    private final CastContext castContext;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /**
     * Listeners here never hear start failures, resumes or suspensions, which the Cast framework
     * sends when a receiver can't be reached or a session survives a lost connection.
     */
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null || sessionClass == null) {
            throw new IllegalArgumentException("listener and session class must not be null");
        }
        for (Registration registration : registrations) {
            if (registration.listener == listener && registration.sessionClass == sessionClass) {
                return;
            }
        }
        registrations.add(new Registration(listener, sessionClass));
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        for (Registration registration : registrations) {
            if (registration.listener == listener && registration.sessionClass == sessionClass) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Listeners hear onSessionStarting at once; the device answers on a later turn of the main
     * looper, when the session is connected, the state is CONNECTED and onSessionStarted follows.
     */
    void startSession(CastDevice device) {
        if (currentSession != null) {
            return;
        }
        final CastSession session = new CastSession(device);
        currentSession = session;
        castContext.setCastState(CastState.CONNECTING);
        for (Registration registration : registrations) {
            if (registration.accepts(session)) {
                registration.listener.onSessionStarting(session);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != session) {
                    return;
                }
                session.setConnected(true);
                castContext.setCastState(CastState.CONNECTED);
                // The id is a random UUID here, not one that the receiver application assigns as
                // in the Cast framework.
                String sessionId = UUID.randomUUID().toString();
                for (Registration registration : registrations) {
                    if (registration.accepts(session)) {
                        registration.listener.onSessionStarted(session, sessionId);
                    }
                }
            }
        });
    }

    /** Ends the session at once (the receiver stops either way) and goes back to this device's route. */
    public void endCurrentSession(boolean stopCasting) {
        // stopCasting is ignored in this stub; in the Cast framework, false disconnects the sender
        // but leaves the receiver application running.
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        currentSession = null;
        for (Registration registration : registrations) {
            if (registration.accepts(session)) {
                registration.listener.onSessionEnding(session);
            }
        }
        session.setConnected(false);
        castContext.setCastState(CastState.NOT_CONNECTED);
        castContext.selectDefaultRoute();
        for (Registration registration : registrations) {
            if (registration.accepts(session)) {
                registration.listener.onSessionEnded(session, 0);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private static final class Registration {
        final SessionManagerListener listener;
        final Class sessionClass;

        Registration(SessionManagerListener listener, Class sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }

        boolean accepts(Session session) {
            return sessionClass.isInstance(session);
        }
    }
}
