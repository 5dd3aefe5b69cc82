/*
 * Reports the device battery state to script callers and lets them subscribe to power-save mode
 * changes. getBatteryInfoSync builds a result with a percentage level, a charging flag and the
 * low-power flag, and getBatteryInfo wraps it to send success or failure through a callback.
 * onBatteryInfoChange registers one broadcast receiver whose listener calls powerSaveModeCallback,
 * which pushes the current low-power flag to script listeners as a BatteryInfoChange event.
 * offBatteryInfoChange and onActivityDestroy unregister that receiver. mPowerSaveModeReceiver is
 * the only state shared between these paths: null means no subscription is active.
 */
package com.huawei.ascf.api.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.battery")
public class BatteryModule extends BaseModule {
    private static final String TAG = "BatteryModule";

    /**
     * The same key names the flag in the synchronous result and in change events, so script code
     * reads one field name in both places.
     */
    private static final String IS_LOW_POWER_MODE_ENABLED = "isLowPowerModeEnabled";

    private static final String CALLBACK_EVENT_TYPE = "BatteryInfoChange";

    /**
     * Non-null only between onBatteryInfoChange and the next offBatteryInfoChange or activity
     * destroy; it guards against registering twice.
     */
    private PowerSaveModeReceiver mPowerSaveModeReceiver;

    public BatteryModule(String appId) {
        super(appId);
    }

    /**
     * Runs on each power-save broadcast and reads the mode again from PowerManager rather than
     * from the intent; if the service is unavailable the event reports false.
     */
    private void powerSaveModeCallback() {
        PowerManager powerManager = (PowerManager) mAppInstance.getContext().getSystemService(Context.POWER_SERVICE);
        boolean powerSaveMode = false;
        if (powerManager != null) {
            powerSaveMode = powerManager.isPowerSaveMode();
        }
        // The event payload holds only the low-power flag, e.g. {"isLowPowerModeEnabled": true};
        // level and charging state are not included.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put(IS_LOW_POWER_MODE_ENABLED, powerSaveMode);
        JSONObject object = new JSONObject(objectMap);
        CallbackListenerOption listenerOption = new CallbackListenerOption();
        listenerOption.setKeepAlive(true);
        mAppInstance.getAppService().callJsListenerWithObject(CALLBACK_EVENT_TYPE, object, listenerOption);

    }

    /**
     * Nulling the field makes repeated calls harmless, e.g. offBatteryInfoChange followed by
     * activity destroy, and lets a later onBatteryInfoChange register a new receiver.
     */
    private void unregisterReceiver() {
        if (mPowerSaveModeReceiver != null) {
            mAppInstance.getContext().unregisterReceiver(mPowerSaveModeReceiver);
            mPowerSaveModeReceiver = null;
        }
    }

    /**
     * Obtains battery information.
     *
     * @param callback Callback
     */
    @JSMethod(uiThread = false)
    public void getBatteryInfo(ICallback callback) {
        // Failures that getBatteryInfoSync raises as AscfException, either a zero scale or a JSON
        // error, become a fail callback with GET_BATTERY_INFO_ERROR.
        try {
            JSONObject result = getBatteryInfoSync();
            callback.onSuccess(result);
        } catch (AscfException e) {
            callback.onFail(ErrorCode.GET_BATTERY_INFO_ERROR.createApiError(e.getMessage()));
        }
    }

    /**
     * Obtains battery information synchronously.
     *
     * @return Battery information
     */
    @JSMethod(uiThread = false)
    public JSONObject getBatteryInfoSync() {
        try {
            JSONObject result = new JSONObject();
            // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
            // subscribing; it may be null, which the defaults below cover.
            Intent intent = mAppInstance.getContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // With no intent, level stays 0 and scale 100, so the reported level is 0 rather than
            // an error.
            int level = 0;
            if (intent != null) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
            int scale = 100;
            if (intent != null) {
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, scale);
            }
            // scale cannot be 0
            if (scale == 0) {
                // The division below uses floats, so a zero scale would give Infinity or NaN
                // instead of throwing; this check turns it into an error.
                throw ErrorCode.GET_BATTERY_INFO_ERROR.createException("No battery information");
            }

            // The cast below truncates toward zero: level 45 with scale 50 gives 90, and level 2
            // with scale 3 gives 66.666… and reports 66.
            double batteryPct = 100 * (((float) level) / ((float) scale));
            result.put("level", (int) batteryPct);

            // A missing status stays -1 and matches neither constant, so isCharging is false.
            int status = -1;
            if (intent != null) {
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            }
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status ==
                BatteryManager.BATTERY_STATUS_FULL;
            result.put("isCharging", isCharging);

            PowerManager powerManager = (PowerManager) mAppInstance.getContext().getSystemService(
                Context.POWER_SERVICE);
            // Without a PowerManager the key is left out of the result, while the change event
            // sends false in that case.
            if (powerManager != null) {
                result.put(IS_LOW_POWER_MODE_ENABLED, powerManager.isPowerSaveMode());
            }
            return result;
        } catch (JSONException e) {
            throw ErrorCode.GET_BATTERY_INFO_ERROR.createException("getBatteryInfoSync assemble result exception!");
        }
    }

    /**
     * Deregister a callback that notifies the application when the power save mode of the device changes. Register
     * and deregister the callback as a pair.
     */
    @JSMethod(uiThread = false)
    public void offBatteryInfoChange() {
        AscfTrace.d(TAG, "offBatteryInfoChange start");
        unregisterReceiver();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        unregisterReceiver();
    }

    /**
     * Register a callback that notifies the application when the power save mode of the device changes. Register
     * and deregister the callback as a pair.
     * The callback is automatically deregistered when the activity is destroyed.
     */
    @JSMethod(uiThread = false)
    public void onBatteryInfoChange() {
        // Repeated calls while subscribed do nothing, so only one receiver ever delivers events.
        AscfTrace.d(TAG, "onBatteryInfoChange start");
        if (mPowerSaveModeReceiver == null) {
            mPowerSaveModeReceiver = new PowerSaveModeReceiver(this::powerSaveModeCallback);
            IntentFilter filter = new IntentFilter();
            filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            mAppInstance.getContext().registerReceiver(mPowerSaveModeReceiver, filter);
        }

    }

    /**
     * Lets the receiver notify the module without holding a reference to BatteryModule.
     */
    interface IListener {
        /**
         * onChanged
         */
        void onChanged();
    }

    /**
     * Receives power-save mode broadcasts and forwards each one to its listener.
     */
    static class PowerSaveModeReceiver extends SafeBroadcastReceiver {
        private final IListener listener;

        public PowerSaveModeReceiver(IListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            final String tag = "PowerSaveModeReceiver";
            AscfTrace.i(tag, "broadcast onReceiveMsg");
            // Null context or intent are logged and dropped, so no event reaches script listeners
            // for that broadcast.
            if (context == null || intent == null) {
                AscfTrace.e(tag, "context or intent is null");
                return;
            }

            IListener ln = this.listener;
            if (ln != null) {
                ln.onChanged();
            } else {
                AscfTrace.i(tag, "onReceiveMsg mIListener is null");
            }
        }
    }
}
