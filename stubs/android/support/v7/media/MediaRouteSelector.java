// Stand-in for mediarouter-v7's MediaRouteSelector: the control categories a route must support to be offered.
package android.support.v7.media;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private static final String KEY_CONTROL_CATEGORIES = "controlCategories";

    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(new ArrayList<String>());

    private final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    public List<String> getControlCategories() {
        return controlCategories;
    }

    public boolean isEmpty() {
        return controlCategories.isEmpty();
    }

    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_CONTROL_CATEGORIES, new ArrayList<>(controlCategories));
        return bundle;
    }

    public static MediaRouteSelector fromBundle(Bundle bundle) {
        List<String> categories = bundle != null ? bundle.getStringArrayList(KEY_CONTROL_CATEGORIES) : null;
        // In this stub a null bundle gives EMPTY, whereas the library returns null for a null
        // bundle.
        return categories != null ? new MediaRouteSelector(categories) : EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaRouteSelector
                && controlCategories.equals(((MediaRouteSelector) other).controlCategories);
    }

    @Override
    public int hashCode() {
        return controlCategories.hashCode();
    }

    public static final class Builder {
        private final List<String> controlCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            if (category == null) {
                throw new IllegalArgumentException("category must not be null");
            }
            if (!controlCategories.contains(category)) {
                controlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return controlCategories.isEmpty() ? EMPTY : new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
