package com.huawei.fastapp;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sets built from their elements.
 */
public final class SetUtils {
    private SetUtils() {
    }

    /**
     * A modifiable set of the elements, in their order.
     *
     * @param elements elements
     * @param <T> element type
     * @return the set
     */
    @SafeVarargs
    public static <T> Set<T> asSet(T... elements) {
        return new LinkedHashSet<>(Arrays.asList(elements));
    }

    /**
     * An unmodifiable set of the elements.
     *
     * @param elements elements
     * @param <T> element type
     * @return the set
     */
    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        return Collections.unmodifiableSet(asSet(elements));
    }
}
