/*
 * Static facade that forwards ability queries, starts, updates, availability checks and
 * connections to the shared DialogUtils.INSTANCE, keeping no state of its own. Callers bind with
 * connectAbility and a ServiceConnection, then pass the same connection to disconnectAbility.
 * disconnectAbility unbinds through the Context directly rather than through DialogUtils.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.List;

import ability.sdk.proxy.core.impl.DialogUtils;

/**
 * 服务转发代理, 对 DialogUtils.INSTANCE 再包一层
 */
public class AbilityProxy {
    /**
     * Intent extra key names for on-demand and background installation; this class exposes them
     * but reads neither.
     */
    public static final String INSTALL_ON_DEMAND_KEY = "ohos.extra.param.key.INSTALL_ON_DEMAND";
    public static final String INSTALL_WITH_BACKGROUND_KEY = "ohos.extra.param.key.INSTALL_WITH_BACKGROUND";

    public static List<Intent> queryAbilityIntents(String packageName) {
        return DialogUtils.INSTANCE.queryAbilityIntents(packageName);
    }

    public static void startAbility(Context context, Intent intent) {
        DialogUtils.INSTANCE.startAbility(context, intent);
    }

    public static void startAbilityForResult(Context context, Intent intent, int requestCode) {
        DialogUtils.INSTANCE.startAbilityForResult(context, intent, requestCode);
    }

    public static void updateAbility(Context context, Intent intent) {
        DialogUtils.INSTANCE.updateAbility(context, intent);
    }

    public static boolean isAbilityAvailable(Context context, Intent intent) {
        return DialogUtils.INSTANCE.isAbilityAvailable(context, intent);
    }

    public static void startAbilityInBackground(Context context, Intent intent) {
        // Passes a fixed true as the third argument, so every background start through this facade
        // uses the same flag value.
        DialogUtils.INSTANCE.startAbilityInBackground(context, intent, true);
    }

    public static boolean connectAbility(Context context, Intent intent, ServiceConnection serviceConnection) {
        return DialogUtils.INSTANCE.connectAbility(context, intent, serviceConnection);
    }

    public static void disconnectAbility(Context context, ServiceConnection serviceConnection) {
        // A null context is logged and rejected with IllegalArgumentException before any unbind is
        // attempted.
        if (context == null) {
            Log.e("AbilityProxy", "AbilityProxy::disconnectAbility context is null!");
            throw new IllegalArgumentException("context is null, can't disconnect ability");
        }
        context.unbindService(serviceConnection);
    }
}
