package com.huawei.appgallery.foundation.action;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Constants which is about broadcast
 */
public final class ApkBroadcastAction {

    /**
     * apk manager refresh broadcast
     */
    public static final String REFRESH_APKMANAGER_BROADCAST =
            ApplicationWrapper.getInstance().getContext().getPackageName() + ".apkmanagerment.broadcast.refreshlist";

    /**
     * apk manager remove file path key
     */
    public static final String APKMANAGER_BROADCAST_REMOVEFILE_PATH_KEY =
            ApplicationWrapper.getInstance().getContext().getPackageName() + ".apkmanagerment.broadcast.removefile.key";

}
