/*
 * Implements the JS vibrate call. ForegroundStartChecker gates each request, and procVibrate runs
 * only when it answers true. procVibrate then parses the mode and drives the system Vibrator. Mode
 * "short" vibrates for 35 ms; anything else, including missing or unparsable arguments, falls back
 * to 1000 ms.
 */
package com.huawei.fastapp.api.module;

import android.content.Context;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.HashMap;
import java.util.Map;

@Module(name = ModuleNames.SystemModuleNames.VIBRATOR, registerType = BatchMode.BATCH)
public class VibratorModule extends QAModule {
    private static final String TAG = "VibratorModule";
    /**
     * Durations in milliseconds, passed to Vibrator.vibrate(long).
     */
    private static final int VIBRATOR_DURATION_SHORT_TIME = 35;
    private static final int VIBRATOR_DURATION_LONG_TIME = 1000;

    private static final Map<String, Integer> VIBRATOR_VALUE_MAP = new HashMap<String, Integer>();

    static {
        VIBRATOR_VALUE_MAP.put("long", VIBRATOR_DURATION_LONG_TIME);
        VIBRATOR_VALUE_MAP.put("short", VIBRATOR_DURATION_SHORT_TIME);
    }

    @JSMethod(promise = false, targetType = TargetType.MODULE, target = ModuleNames.SystemModuleNames.VIBRATOR)
    public void vibrate(final Object args) {
        if (mQASDKInstance == null) {
            return;
        }
        // The check answers through the lambda; a null or false answer only logs and skips the
        // vibration.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2, "vibrate", true, b -> {
            if (b == null || !b) {
                FastLogUtils.iF(TAG, "vibrate restrict.");
                return;
            }
            procVibrate(args);
        });
    }

    public void procVibrate(final Object args) {
        // Nothing vibrates while the instance is in prefetch mode.
        if (mQASDKInstance.isPrefetchMode()) {
            return;
        }
        JSONObject jsonObject = null;
        // Accepts an already-parsed JSONObject or a JSON string; any other type leaves jsonObject
        // null.
        if (args instanceof JSONObject) {
            jsonObject = (JSONObject) args;
        } else if (args instanceof String) {
            try {
                jsonObject = JSON.parseObject(((String) args));
            } catch (Exception e) {
                // unparsable args fall back to the default mode
                jsonObject = null;
            }
        }

        String mode = "long";
        if (jsonObject != null) {
            // A JSON object without "mode" yields null here, and the map lookup below then misses.
            mode = jsonObject.getString("mode");
        }
        // Example: "short" gives 35, while null, "long" or "medium" all end at 1000, because only
        // a hit overrides the default.
        Integer time = VIBRATOR_VALUE_MAP.get(mode);
        int duration = VIBRATOR_DURATION_LONG_TIME;
        if (time != null) {
            duration = time.intValue();
        }
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return;
        }
        // If castTo yields null, the method returns without vibrating.
        Vibrator vibrator = ActivityUtils.castTo(context.getSystemService(Context.VIBRATOR_SERVICE),
                Vibrator.class, true);
        if (vibrator == null) {
            return;
        }

        vibrator.vibrate(duration);
    }
}
