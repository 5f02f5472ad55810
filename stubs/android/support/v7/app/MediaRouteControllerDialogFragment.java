// Stand-in for mediarouter-v7's controller dialog: names the selected route and has a button that stops casting to it.
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouter;

public class MediaRouteControllerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaRouter router = MediaRouter.getInstance(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(router.getSelectedRoute().getName())
                .setPositiveButton("Stop casting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going back to this device's route ends the session on the one left.
                        router.selectRoute(router.getDefaultRoute());
                    }
                })
                .setNegativeButton("Close", null)
                .create();
    }
}
