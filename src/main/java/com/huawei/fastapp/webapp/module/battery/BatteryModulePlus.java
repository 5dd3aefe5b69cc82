/*
 * Reports the battery state to script callers as a map with a charging flag and a level. It reads
 * the last sticky battery-changed broadcast instead of listening for updates. It falls back to
 * charging false and level -1 whenever the context, the broadcast or its extras are missing.
 */
package com.huawei.fastapp.webapp.module.battery;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.BatteryManager;

import com.huawei.fastapp.api.module.battery.BatteryModule;
import com.huawei.quickapp.annotations.JSMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class BatteryModulePlus extends BatteryModule {

    @JSMethod(uiThread = false)
    public Map<String, Object> getStatusSync() {
        Map<String, Object> result = new LinkedHashMap<String, Object>();

        // Defaults are put first so that each early return still yields both keys.
        result.put("charging", false);
        result.put("level", -1);
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return result;
        }

        // Passing a null receiver registers nothing; the call only returns the current sticky
        // broadcast, or null if none has been sent.
        Intent batteryStatus = new ContextWrapper(context.getApplicationContext())
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return result;
        }

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery also counts as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        BaseBundle batteryStatusBundle = batteryStatus.getExtras();
        if (batteryStatusBundle == null) {
            return result;
        }
        // The level is a fraction of the scale, not a percent: level 50 on scale 100 gives 0.5.
        float batteryLevel = batteryStatusBundle.getInt(BatteryManager.EXTRA_LEVEL) * 1.0F
                / batteryStatusBundle.getInt(BatteryManager.EXTRA_SCALE);

        result.put("charging", isCharging);
        result.put("level", batteryLevel);
        return result;
    }

}
