package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appmarket.framework.gamecenter.GameCenterTaskManager;

/**
 * The store service type a request reports: the one of the activity's task, or the store's
 * default when the caller has no activity.
 */
public final class ServiceTypeUtils {
    private ServiceTypeUtils() {
    }

    public static int getServiceType(Context context) {
        if (context instanceof Activity) {
            return GameCenterTaskManager.getServiceType((Activity) context);
        }
        return AppStoreType.getDefaultServiceType();
    }
}
