// Stand-in for the Cast framework's CastButtonFactory: points the menu's media route item at the Cast receivers.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /** The item's MediaRouteActionProvider (app:actionProviderClass in the menu) offers the Cast receivers. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("The menu has no item " + menuResourceId);
        }
        if (MenuItemCompat.getActionProvider(item) instanceof MediaRouteActionProvider) {
            ((MediaRouteActionProvider) MenuItemCompat.getActionProvider(item))
                    .setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
        }
        return item;
    }
}
