/*
 * Treats a null collection the same as one holding no elements.
 */
package com.bitmovin.playerdemo.input;

import java.util.Collection;

public final class CollectionUtil {
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
