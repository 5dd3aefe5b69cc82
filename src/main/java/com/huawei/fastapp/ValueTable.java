package com.huawei.fastapp;

/**
 * The values of one script scope, chained to the scope around it: get(depth, index) walks depth scopes out.
 */
public interface ValueTable {
    ValueTable getOuter();

    void setOuter(ValueTable outer);

    Object get(int depth, int index);

    void put(int index, Object value);
}
