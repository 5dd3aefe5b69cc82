/*
 * Exposes the four entry groups of a Guava SortedMapDifference through static methods that return
 * them as raw Maps, so callers lose the key and value type parameters.
 */
package com.huawei.fastapp;

import com.google.common.collect.SortedMapDifference;

import java.util.Map;

public final class MapDifferenceUtils {
    /**
     * The values in this map are ValueDifference objects holding both the left and the right
     * value, not plain values.
     */
    public static Map getEntriesDiffering(SortedMapDifference sortedMapDifference) {
        return sortedMapDifference.entriesDiffering();
    }

    public static Map getEntriesInCommon(SortedMapDifference sortedMapDifference) {
        return sortedMapDifference.entriesInCommon();
    }

    public static Map getEntriesOnlyOnLeft(SortedMapDifference sortedMapDifference) {
        return sortedMapDifference.entriesOnlyOnLeft();
    }

    public static Map getEntriesOnlyOnRight(SortedMapDifference sortedMapDifference) {
        return sortedMapDifference.entriesOnlyOnRight();
    }
}
