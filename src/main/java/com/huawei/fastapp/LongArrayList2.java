/*
 * Fixed-size List view over a long array shared with the caller. get and set use the array
 * directly, while add and remove keep AbstractList's throwing defaults.
 */
package com.huawei.fastapp;

import java.util.AbstractList;

/**
 * long array list object
 */
public class LongArrayList2 extends AbstractList<Long> {
    public final long[] data;

    public LongArrayList2(long... data) {
        this.data = data;
    }

    public long[] getData() {
        return data;
    }

    @Override
    public Long get(int index) {
        return data[index];
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public Long set(int index, Long element) {
        long result = data[index];
        // A null element throws NullPointerException when unboxed.
        data[index] = element;
        return result;
    }
}
