/*
 * Exposes the device battery state to quick-app JavaScript as the system.battery module. getInfo
 * and getStatus both pass through a context check and then obtainInfoNormal. That method reads the
 * current battery broadcast and answers the callback with a charging flag and a level fraction.
 * Each failure is reported through the callback with code 200 instead of being thrown.
 */
package com.huawei.fastapp.api.module.battery;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.BatteryManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * Device battery module
 */
@com.huawei.quickapp.annotations.Module(name = "system.battery", registerType = BatchMode.BATCH)
public class BatteryModule extends QAModule {
    private static final String TAG = "BatteryModule";

    /**
     * key of charge
     */
    public static final String CHARGE_FLAG = "charging";

    /**
     * key of level
     */
    public static final String LEVEL = "level";

    private void obtainInfoNormal(Context context, @NonNull JSCallback callback) {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // latest intent without keeping a registration. The result is null if no such broadcast
        // exists.
        Intent batteryIntent = new ContextWrapper(context.getApplicationContext()).registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        JSONObject resultValue = new JSONObject();
        if (batteryIntent == null) {
            callback.invoke(Result.builder().fail("can not get battery intent", 200));
            return;
        }
        // A missing status reads as BATTERY_STATUS_UNKNOWN, which counts as not charging.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery also counts as charging, e.g. a phone on its charger at 100% reports
        // charging true.
        boolean charging = (status == BatteryManager.BATTERY_STATUS_CHARGING)
                || (status == BatteryManager.BATTERY_STATUS_FULL);
        resultValue.put(CHARGE_FLAG, charging);
        BaseBundle extras = batteryIntent.getExtras();

        if (extras == null) {
            callback.invoke(Result.builder().fail("can not get battery intent extras", 200));
            return;
        }
        int level = extras.getInt(BatteryManager.EXTRA_LEVEL);
        int scale = extras.getInt(BatteryManager.EXTRA_SCALE);
        // Level is divided by scale as a double, e.g. level 45 with scale 100 gives 0.45.
        double progress = (double) level * 1.0 / scale;
        resultValue.put(LEVEL, progress);
        callback.invoke(Result.builder().success(resultValue));
    }

    /**
     * Called when the JavaScript getInfo API is invoked
     *
     * @param callback js callback handler
     */
    @JSMethod(target = "system.battery", targetType = TargetType.MODULE, uiThread = false)
    public void getInfo(JSCallback callback) {
        // Same result as getStatus; both names are accepted from JavaScript.
        getStatus(callback);
    }

    /**
     * Called when the JavaScript getStatus  API is invoked
     *
     * @param callback js callback handler
     */
    @JSMethod(target = "system.battery", targetType = TargetType.MODULE, uiThread = false)
    public void getStatus(JSCallback callback) {
        // Without a callback there is no way to reply, so the battery state is not read.
        if (callback == null) {
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            // Missing context is reported as a failure rather than thrown.
            callback.invoke(Result.builder().fail("sdk context is null!", 200));
            return;
        }
        obtainInfoNormal(context, callback);
    }
}
