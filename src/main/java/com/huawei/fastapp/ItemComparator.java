package com.huawei.fastapp;

/**
 * Comparison items
 *
 */
public interface ItemComparator<T> {
    /**
     * Compare the list of items compare the two items under,
     * If the two items are equal, return true.
     *
     * @param first the first item to refer to comparison
     * @param second the second item to refer to comparison
     * @return If two items finite list of items are equal in comparison, return true,
     *                         otherwise false
     */
    boolean compare(T first, T second);
}
