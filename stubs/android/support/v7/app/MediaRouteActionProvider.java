// Stand-in for mediarouter-v7's MediaRouteActionProvider: a menu item that opens the chooser dialog, or the controller dialog while a route is in use.
package android.support.v7.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
    private static final String CHOOSER_TAG = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment";
    private static final String CONTROLLER_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    private final Context context;
    private MediaRouteSelector selector = MediaRouteSelector.EMPTY;

    public MediaRouteActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        this.selector = selector;
    }

    /** No view of its own: the menu item shows its title. */
    @Override
    public View onCreateActionView() {
        // The library's provider returns a MediaRouteButton here; this stub has no button.
        return null;
    }

    @Override
    public boolean onPerformDefaultAction() {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof FragmentActivity)) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (!(current instanceof FragmentActivity)) {
            return false;
        }
        FragmentManager fm = ((FragmentActivity) current).getSupportFragmentManager();
        MediaRouter.RouteInfo route = MediaRouter.getInstance(context).getSelectedRoute();
        if (!route.isDefaultOrBluetooth() && route.matchesSelector(selector)) {
            if (fm.findFragmentByTag(CONTROLLER_TAG) == null) {
                MediaRouteDialogFactory.getDefault().onCreateControllerDialogFragment().show(fm, CONTROLLER_TAG);
            }
        } else if (fm.findFragmentByTag(CHOOSER_TAG) == null) {
            MediaRouteChooserDialogFragment chooser = MediaRouteDialogFactory.getDefault().onCreateChooserDialogFragment();
            chooser.setRouteSelector(selector);
            chooser.show(fm, CHOOSER_TAG);
        }
        return true;
    }
}
