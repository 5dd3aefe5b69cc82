package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Forwards to the wrapped UnitedPutMode; with a null delegate it only logs, and the callback is never
 * invoked.
 */
public class UnitPutProxy implements UnitedPutMode {

    public static final String TAG = "UnitPutProxy";

    public UnitedPutMode delegate;

    public UnitPutProxy(UnitedPutMode iUnitPut) {
        this.delegate = iUnitPut;
    }

    @Override
    public void obtainUnitPutResults(UnitedCallBack unitedCallBack) {
        if (delegate != null) {
            delegate.obtainUnitPutResults(unitedCallBack);
        } else {
            FastLogUtils.eF(TAG, "obtainUnitPutResults iUnitPut is null");
        }
    }
}
