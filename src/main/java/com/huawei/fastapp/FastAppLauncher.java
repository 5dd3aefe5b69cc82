/*
 * Launches a quick app through AppContext after adding a local sign and an authorization to the
 * intent and reporting the open with the source fastAppCenter.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;

/**
 * FastApp启动器
 *
 */ 
public class FastAppLauncher {
    
    /**
     * 启动快应用
     *
     * @param context  上下文
     * @param intent   打开快应用所需参数
     * @param listener 启动监听器
     */
    public static void startFastApp(Context context, Intent intent, LaunchActivityTask.LaunchListener listener) {
        if (intent != null) {
            String sign;
            // When ApplicationWrapper.d() is null the sign extra is an empty string. A null intent
            // skips both extras but is still reported and passed to launchActivity.
            if (ApplicationWrapper.d() != null) {
                sign = HcridSession.getInstance().getSign();
            } else {
                sign = "";
            }
            intent.putExtra("rpk_local_sign", sign);
            intent.putExtra("rpk_local_authorization", UserSession.getInstance().obtainAuthorization());
        }
        String packageName = LaunchQuickAppHelper.getPackageFromIntent(intent);
        LaunchQuickAppHelper.reportOpen(packageName, "fastAppCenter");

        AppContext.getInstance().launchActivity(context, intent, listener);
    }
}
