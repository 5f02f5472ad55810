// Stand-in for mediarouter-v7's chooser dialog: a plain list of the routes that match the selector; tapping one selects it.
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteChooserDialogFragment extends DialogFragment {
    private static final String ARGUMENT_SELECTOR = "selector";

    /** Kept in the arguments, so a fragment rebuilt by its activity offers the same routes. */
    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putBundle(ARGUMENT_SELECTOR, selector.asBundle());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        MediaRouteSelector selector = MediaRouteSelector.fromBundle(
                arguments != null ? arguments.getBundle(ARGUMENT_SELECTOR) : null);

        final List<MediaRouter.RouteInfo> routes = new ArrayList<>();
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(getActivity()).getRoutes()) {
            if (!route.isDefaultOrBluetooth() && route.matchesSelector(selector)) {
                routes.add(route);
            }
        }

        // The library shows a chooser that keeps listening for routes. Here a plain AlertDialog is
        // built once from the current list, so routes added while it is open do not appear.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("Cast to");
        if (routes.isEmpty()) {
            builder.setMessage("No devices found");
        } else {
            String[] names = new String[routes.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = routes.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    routes.get(which).select();
                }
            });
        }
        return builder.create();
    }
}
