// Stand-in for mediarouter-v7's MediaRouteDialogFactory: makes the chooser and controller dialog fragments.
package android.support.v7.app;

public class MediaRouteDialogFactory {
    private static final MediaRouteDialogFactory DEFAULT = new MediaRouteDialogFactory();

    public static MediaRouteDialogFactory getDefault() {
        return DEFAULT;
    }

    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment();
    }

    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment();
    }
}
