package com.huawei.fastapp;

/**
 * One way of getting a united placement's app: HostMode (the host's ad) or DeeplinkSign (the detail id a
 * deep link names). The result reaches the callback only on success.
 */
public interface UnitedPutMode {
    void obtainUnitPutResults(UnitedCallBack unitedCallBack);
}
