package com.huawei.fastapp;

/**
 * A filter view that hands the user's filter choice on to a {@link DataFilterListener}.
 */
public interface DataFilterListenerHost {
    void setDataFilterListener(DataFilterListener dataFilterListener);
}
