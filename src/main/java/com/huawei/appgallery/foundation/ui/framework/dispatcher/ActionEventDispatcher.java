/*
 * Opens the create-wish screen by looking up the WishActivityLauncher implementation through
 * InterfaceBusManager. The context, session ID and wish application type are passed to it
 * unchanged, with no checks or defaults added here.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.fastapp.WishActivityLauncher;

/**
 * 事件分发类
 *
 */
public class ActionEventDispatcher {

    /**
     * 跳转到创建心愿界面
     *
     * @param context             context
     * @param sessionId           sessionId
     * @param wishApplicationType wishApplicationType
     */
    public static void goCreateWishActivity(Context context, String sessionId, int wishApplicationType) {
        InterfaceBusManager
                .callMethod(WishActivityLauncher.class)
                .launchCreateWish(context, sessionId, wishApplicationType);
    }


}
