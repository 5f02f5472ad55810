/*
 * Opens the media route dialog for the Activity behind a stored context, without needing a route
 * button. The selector given to setRouteSelector decides which routes count. If the selected route
 * matches the selector and is neither the default nor a Bluetooth route, the controller dialog
 * opens; otherwise the chooser opens. The helper registers a router callback for the selector, and
 * that callback holds the helper only weakly and removes itself on the first router event after
 * the helper is collected.
 */
package com.bitmovin.player.cast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import java.lang.ref.WeakReference;

class MediaRouteHelper {

    private final WeakReference<Context> context;
    private final MediaRouter mediaRouter;
    private final RouteCallback routerCallback;
    private MediaRouteSelector routeSelector = MediaRouteSelector.EMPTY;
    /**
     * The library's default factory, which gives the standard chooser and controller dialog
     * fragments.
     */
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteHelper(Context context) {
        // Held weakly, and the router got for the application, so the singleton manager keeps no
        // destroyed Activity alive.
        this.context = new WeakReference<>(context);
        mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        routerCallback = new RouteCallback(this);
    }

    /**
     * Returns true after showing a dialog, and false when a dialog of the chosen kind is already
     * present under its tag, so repeated calls do not stack copies. For example, when the selected
     * cast route matches the selector and no controller fragment is tagged, it shows the
     * controller dialog and returns true.
     */
    public boolean showRouteDialog() {

        FragmentManager fm = findFragmentManager();
        if (fm == null) {
            throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
        }

        final MediaRouter.RouteInfo route = mediaRouter.getSelectedRoute();

        // The device's default route or a Bluetooth route never counts as connected here, so the
        // chooser opens instead.
        if (!route.isDefaultOrBluetooth() && route.matchesSelector(routeSelector)) {
            if (fm.findFragmentByTag(
                    "android.support.v7.mediarouter:MediaRouteControllerDialogFragment") != null) {
                // The media route control dialog is already showing.
                return false;
            }
            MediaRouteControllerDialogFragment controllerFragment =
                    dialogFactory.onCreateControllerDialogFragment();
            controllerFragment.show(fm,
                    "android.support.v7.mediarouter:MediaRouteControllerDialogFragment");
        } else {
            if (fm.findFragmentByTag(
                    "android.support.v7.mediarouter:MediaRouteChooserDialogFragment") != null) {
                // The media route chooser dialog is already showing.
                return false;
            }
            MediaRouteChooserDialogFragment chooserFragment =
                    dialogFactory.onCreateChooserDialogFragment();
            // Restricts the chooser to routes that match the same selector the callback was
            // registered with.
            chooserFragment.setRouteSelector(routeSelector);
            chooserFragment.show(fm,
                    "android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        }
        return true;
    }

    private FragmentManager findFragmentManager() {
        final Activity activity = findActivity();
        if (activity instanceof FragmentActivity) {
            return ((FragmentActivity)activity).getSupportFragmentManager();
        }
        return null;
    }

    /**
     * Walks down the ContextWrapper chain because the stored context may wrap an Activity. A chain
     * with no Activity, such as an application context or one already collected, yields null.
     */
    private Activity findActivity() {
        Context context = this.context.get();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Only a changed selector re-registers. The old registration is removed if the old selector
     * was non-empty, and a new one is added only for a non-empty selector, since the initial EMPTY
     * selector has nothing registered. For example, EMPTY followed by a cast selector adds one
     * registration, and setting EMPTY afterwards removes it.
     */
    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }

        if (!routeSelector.equals(selector)) {
            if (!routeSelector.isEmpty()) {
                mediaRouter.removeCallback(routerCallback);
            }
            if (!selector.isEmpty()) {
                mediaRouter.addCallback(selector, routerCallback);
            }
            routeSelector = selector;
        }
    }

    /**
     * Static, with a weak owner reference, so the router held for the application does not keep
     * the helper reachable, and through it the helper's context.
     */
    private static final class RouteCallback extends MediaRouter.Callback {
        private final WeakReference<MediaRouteHelper> ownerRef;

        public RouteCallback(MediaRouteHelper owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            removeCallbackIfReleased(router);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            removeCallbackIfReleased(router);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            removeCallbackIfReleased(router);
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo info) {
            removeCallbackIfReleased(router);
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo info) {
            removeCallbackIfReleased(router);
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo info) {
            removeCallbackIfReleased(router);
        }

        /**
         * Router events are the only point where a leftover registration is cleaned up; while the
         * owner lives, every event is ignored.
         */
        private void removeCallbackIfReleased(MediaRouter router) {
            if (ownerRef.get() == null) {
                router.removeCallback(this);
            }
        }
    }

}
