/*
 * Extends the Cast framework's expanded controller screen to inflate an extra menu and bind its
 * route item as a media route button; the manager uses this class by default.
 */
package com.bitmovin.player.cast;

import android.view.Menu;

import com.bitmovin.player.R;
import com.google.android.gms.cast.framework.CastButtonFactory;

public class ExpandedControllerActivity extends com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
