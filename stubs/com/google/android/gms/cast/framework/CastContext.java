// Stand-in for the Cast framework's CastContext: one receiver device, offered as a MediaRouter route; choosing that route starts a session, leaving it ends the session. No network.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static final String CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST/";
    private static final String DEVICE_NAME = "Cast receiver";

    private static CastContext instance;

    private final MediaRouteSelector mergedSelector;
    private final MediaRouter mediaRouter;
    private final SessionManager sessionManager;
    private final List<CastStateListener> castStateListeners = new CopyOnWriteArrayList<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context context, CastOptions castOptions) {
        mergedSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CAST_CATEGORY + castOptions.getReceiverApplicationId())
                .build();
        mediaRouter = MediaRouter.getInstance(context);
        // This stub offers one fixed route for a single made-up device, unlike the Cast framework,
        // which lists the receivers it discovers on the network.
        final MediaRouter.RouteInfo deviceRoute = mediaRouter.addRoute(DEVICE_NAME, mergedSelector.getControlCategories().get(0));
        final CastDevice device = new CastDevice(DEVICE_NAME);
        sessionManager = new SessionManager(this);
        mediaRouter.addCallback(mergedSelector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (route == deviceRoute) {
                    sessionManager.startSession(device);
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (route == deviceRoute) {
                    sessionManager.endCurrentSession(true);
                }
            }
        });
        // Because that route is always present, the stub reports NOT_CONNECTED from the start; the
        // Cast framework stays at NO_DEVICES_AVAILABLE until discovery finds a receiver.
        setCastState(CastState.NOT_CONNECTED);
    }

    /** Made once per process, with the options of the OptionsProvider the manifest names. */
    public static CastContext getSharedInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new CastContext(appContext, createOptionsProvider(appContext).getCastOptions(appContext));
        }
        return instance;
    }

    private static OptionsProvider createOptionsProvider(Context context) {
        String className = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                className = info.metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the manifest meta-data", e);
        }
        if (className == null) {
            throw new IllegalStateException("The manifest names no " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
        }
        try {
            return (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create the OptionsProvider " + className, e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (listener != null && !castStateListeners.contains(listener)) {
            castStateListeners.add(listener);
        }
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void setCastState(int newState) {
        if (newState == castState) {
            return;
        }
        castState = newState;
        for (CastStateListener listener : castStateListeners) {
            listener.onCastStateChanged(newState);
        }
    }

    /** Called when a session ends without its route being left, for example by endCurrentSession. */
    void selectDefaultRoute() {
        mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
    }
}
