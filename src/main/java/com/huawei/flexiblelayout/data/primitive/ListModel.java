package com.huawei.flexiblelayout.data.primitive;

/**
 * A list value of the layout data.
 */
public interface ListModel {
    Object get(int index);

    int size();

    boolean isEmpty();
}
