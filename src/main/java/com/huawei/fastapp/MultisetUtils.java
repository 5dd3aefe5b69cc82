package com.huawei.fastapp;

import com.google.common.collect.SortedMultiset;

import java.util.Set;
import java.util.SortedSet;

/**
 * Extensions of {@code Multiset}.
 *
 */
public final class MultisetUtils {
    /**
     * Multiset 转换Set
     *
     * @param multiset 需要转换的{@code Multiset}
     * @return {@code Multiset}中的元素组成的Set
     */
    public static Set toElementSet(SortedMultiset multiset){
        // Returns the multiset's element set view. Each distinct element appears once, counts are
        // dropped, and later changes to the multiset show through.
        return multiset.elementSet();
    }

    /**
     * Multiset 转换SortedSet
     *
     * @param multiset 需要转换的{@code Multiset}
     * @return {@code Multiset}中元素组成的有序Set
     */
    public static SortedSet toSortedElementSet(SortedMultiset multiset){
        // A SortedMultiset's element set is already sorted, so no copy or re-sort is made.
        return multiset.elementSet();
    }
}
