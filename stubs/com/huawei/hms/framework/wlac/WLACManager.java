// Stand-in for the HMS WLAC (network link acceleration) SDK manager: the carrier acceleration service
// can't be reached from this host, so the status stays "not started" (-2, the SDK model's initial
// status) and every acceleration request fails through its callback.
package com.huawei.hms.framework.wlac;

import android.content.Context;

import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.AppInfo;

import java.util.List;

public final class WLACManager {
    private static final int STATUS_NOT_STARTED = -2;

    private static final WLACManager INSTANCE = new WLACManager();

    private volatile String country;

    private WLACManager() {
    }

    public static WLACManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String country) {
        this.country = country;
    }

    public void updateCountry(String country) {
        this.country = country;
    }

    public int getWlacStatus() {
        return STATUS_NOT_STARTED;
    }

    public void startAcceleration(AppInfo appInfo, List<String> domainList, boolean isAsync,
        AccelerationCallBack callBack) {
        if (callBack != null) {
            callBack.onFailure(new UnsupportedOperationException(
                "network acceleration is not available here (country " + country + ")"));
        }
    }
}
