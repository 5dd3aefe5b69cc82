/*
 * Opens system settings screens from an Activity. Devices where getEmuiVersion() is at least 14 or
 * getMagicApiLevel() is at least 33 get the wireless settings page with the use_emui_ui extra.
 * Otherwise, or when that page is missing, the general settings page opens. Only
 * ActivityNotFoundException is caught and logged.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

/**
 * 网络状态关联工具类
 *
 */ 
public abstract class NetConfigUtils {
    public static final String TAG = "NetConfigUtils";

    /**
     * 打开无线设置
     *
     * @param context 上下文
     */
    public static void openWirelessSettings(@NonNull Context context) {
        // 仅支持 Activity 上下文
        if (!(context instanceof Activity)) {
            // Neither intent sets FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity
            // is started from a non-Activity context.
            Logger6.error(TAG, "error call method.");
            return;
        }

        // 可以打开华为无线设置界面
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 14
            || EMUISupportUtil.getInstance().getMagicApiLevel() >= 33) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                intent.putExtra("use_emui_ui", true);
                context.startActivity(intent);
                // The method returns only when the start succeeds, and an
                // ActivityNotFoundException falls through to the general settings screen.
                return;
            } catch (ActivityNotFoundException e) {
                Logger6.error(TAG, "can not find ACTION_WIRELESS_SETTINGS");
            }
        }

        // 打开系统设置界面
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger6.error(TAG, "can not find ACTION_SETTINGS");
        }
    }

    /**
     * 通过接口总线调用 FastAppService 处理
     *
     * @param context 上下文
     */
    public static void openNetworkSettings(Context context) {
        // The FastAppService returned by the bus is initialized with the context, and no settings
        // screen is opened here directly.
        FastAppService niceService = InterfaceBusManager.callMethod(FastAppService.class);
        niceService.initialize(context);
    }
}
