/*
 * Contract for objects that can be handed a DataFilterListener.
 */
package com.huawei.fastapp;

public interface IDataFilterCallback {
    void setDataFilterListener(DataFilterListener dataFilterListener);
}
