package com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve;

import android.content.Context;

/**
 * Reserves apps in the store and reports reservation status changes to its observers.
 */
public interface IImReserveClient {
    void addReserveStatusObserver(IImReserveStatusObserver observer);

    void removeReserveStatusObserver(IImReserveStatusObserver observer);

    void reserveApp(Context context, ReserveParams reserveParams, IImResultListener listener);

    /**
     * Told each time a package's reservation status changes.
     */
    interface IImReserveStatusObserver {
        void onStatusChange(String packageName, int status);
    }
}
