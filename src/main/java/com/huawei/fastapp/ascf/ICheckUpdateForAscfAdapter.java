package com.huawei.fastapp.ascf;

import android.content.Context;

/**
 * Registered through AtomicServiceProxyImpl.setCheckUpdateForAscf. The getter returns null until
 * that call.
 */
public interface ICheckUpdateForAscfAdapter {
    /**
     * check update for ascf
     *
     * @param context Context
     */
    void checkWhitelistUpdate(Context context);
}
