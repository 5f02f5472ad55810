// Stand-in for mediarouter-v7's MediaRouter: one list of routes (this device's default route and the routes added to it) and the selected one; no discovery.
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {
    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    // Callbacks may remove themselves while they are called.
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final RouteInfo defaultRoute;
    private RouteInfo selectedRoute;

    private MediaRouter() {
        defaultRoute = new RouteInfo(this, "This device", Collections.<String>emptyList(), true);
        routes.add(defaultRoute);
        selectedRoute = defaultRoute;
    }

    /** One router per process, whatever the context. */
    public static MediaRouter getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /** Selects the route; callbacks hear that the old one was unselected, then that this one was selected. */
    public void selectRoute(RouteInfo route) {
        if (route == null) {
            throw new IllegalArgumentException("route must not be null");
        }
        if (route == selectedRoute) {
            return;
        }
        RouteInfo oldRoute = selectedRoute;
        selectedRoute = route;
        for (Callback callback : callbacks) {
            callback.onRouteUnselected(this, oldRoute);
        }
        for (Callback callback : callbacks) {
            callback.onRouteSelected(this, route);
        }
    }

    /** The selector would steer discovery, which the stand-in does not do: every callback hears of every route. */
    public void addCallback(MediaRouteSelector selector, Callback callback) {
        if (selector == null || callback == null) {
            throw new IllegalArgumentException("selector and callback must not be null");
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Stand-in only: publishes a remote route that supports one control category, as a route
     * provider does when it finds a device.
     */
    public RouteInfo addRoute(String name, String controlCategory) {
        RouteInfo route = new RouteInfo(this, name, Collections.singletonList(controlCategory), false);
        routes.add(route);
        for (Callback callback : callbacks) {
            callback.onRouteAdded(this, route);
        }
        return route;
    }

    public static final class RouteInfo {
        private final MediaRouter router;
        private final String name;
        private final List<String> controlCategories;
        private final boolean isDefault;

        RouteInfo(MediaRouter router, String name, List<String> controlCategories, boolean isDefault) {
            this.router = router;
            this.name = name;
            this.controlCategories = controlCategories;
            this.isDefault = isDefault;
        }

        public String getName() {
            return name;
        }

        public boolean isDefaultOrBluetooth() {
            return isDefault;
        }

        /** True if the route supports one of the selector's control categories. */
        public boolean matchesSelector(MediaRouteSelector selector) {
            if (selector == null) {
                throw new IllegalArgumentException("selector must not be null");
            }
            for (String category : selector.getControlCategories()) {
                if (controlCategories.contains(category)) {
                    return true;
                }
            }
            return false;
        }

        public void select() {
            router.selectRoute(this);
        }
    }

    /** Route providers are not modelled; the type is only named by callbacks. */
    public static final class ProviderInfo {
        private ProviderInfo() {
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
        }
    }
}
