/*
 * Builds the package-restricted Intent used to reach the core service, taking the action from
 * ConnectConfig when it is set.
 */
package com.huawei.appgallery.coreservice;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.appgallery.coreservice.api.ConnectConfig;

public class ServiceIntentFactory {
    public static Intent createIntent(String packageName, ConnectConfig connectConfig) {
        Intent intent = new Intent(getServiceAction(connectConfig));
        intent.setPackage(packageName);
        return intent;
    }

    private static String getServiceAction(ConnectConfig connectConfig) {
        // A null config or an empty action falls back to the built-in ACTION_CORE_SERVICE action.
        return (connectConfig == null || TextUtils.isEmpty(connectConfig.getConnectServiceAction())) ? "com.huawei.appmarket.service.intent.ACTION_CORE_SERVICE" : connectConfig.getConnectServiceAction();
    }
}
