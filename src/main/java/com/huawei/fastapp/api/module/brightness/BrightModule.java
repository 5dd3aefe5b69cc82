/*
 * Backs the JS module system.brightness by acting on the window of the current Activity: it reads
 * and sets screen brightness, switches between manual and system brightness, and toggles
 * keep-screen-on. Each setter entry point first checks that the argument is a JSONObject, then
 * asks ForegroundStartChecker for permission, and only inside that lambda runs the matching proc*
 * method. procSetValue and procSetMode share two fields: lastScreenBrightness, the last accepted
 * 0-255 value, and brightMode, which getMode reports. onActivityDestroy resets both fields.
 */
package com.huawei.fastapp.api.module.brightness;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.ScreenBrightnessUtil;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

@Module(name = "system.brightness", registerType = BatchMode.BATCH)
public class BrightModule extends QAModule {
    private static final String TAG = "BrightModule";
    private static final String PARAM_MODE = "mode";
    private static final String PARAM_VALUE = "value";

    /**
     * 输入的值的定义是 0-255
     */
    private float lastScreenBrightness = -1;

    /**
     * 0 代表手动设置0-255，1 代表 系统设置
     */
    private int brightMode = 1;

    /**
     * Invokes the callback with a failure result.
     *
     * @param callback
     */
    private void notifyFail(int code, String message, JSCallback callback) {
        // A null callback makes every failure silent, because nothing else reports it.
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }

    }

    @JSMethod(uiThread = true, targetType = TargetType.MODULE, target = "system.brightness")
    public void getMode(JSCallback callback) {
        // With no callback there is nothing to answer, so the call has no effect at all.
        if (callback == null) {
            return;
        }
        // Both getters need an Activity, because brightness belongs to its window; any other
        // context fails.
        Context tempContext = mQASDKInstance.getUIContext();
        if (tempContext instanceof Activity) {
            JSONObject retObj = new JSONObject();
            // This reports the cached brightMode, not a value read from the system. It becomes 0
            // after a successful setValue or setMode(0), becomes 1 after setMode(1), and starts at
            // 1.
            retObj.put("mode", brightMode);
            callback.invoke(Result.builder().success(retObj));
        } else {
            callback.invoke(Result.builder().fail("get mode fail due to not activity"));
        }
    }

    @JSMethod(uiThread = true, targetType = TargetType.MODULE, target = "system.brightness")
    public void getValue(JSCallback callback) {
        if (callback == null) {
            return;
        }
        Context tempContext = mQASDKInstance.getUIContext();
        if (tempContext instanceof Activity) {
            // Casting to int drops any fraction; the helper signals failure with -1.
            int value = (int) ScreenBrightnessUtil.getBrightness((Activity) tempContext);
            // 表示获取不合法
            if (value == -1) {
                callback.invoke(Result.builder().fail("get brightness fail"));
                return;
            }
            JSONObject retObj = new JSONObject();
            retObj.put("value", value);
            callback.invoke(Result.builder().success(retObj));
        } else {
            callback.invoke(Result.builder().fail("get value fail due to not activity"));
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // activity 销毁后，把所有数据都初始化一下
        lastScreenBrightness = -1;
        // Because lastScreenBrightness is back at -1, a later setMode(0) leaves the window
        // brightness alone until setValue succeeds again.
        brightMode = 1;
    }

    /**
     * Adds or clears the keep-screen-on window flag.
     *
     * @param param
     * @param callback
     */
    public void procSetKeepScreenOn(Object param, JSCallback callback) {

        Context tempContext = mQASDKInstance.getUIContext();

        if (tempContext instanceof Activity) {

            try {
                // fastjson returns null when the key is missing. A value it cannot turn into a
                // boolean throws JSONException, which is caught below. Both cases answer with 202.
                Boolean keepScreenOn = ((JSONObject) param).getBoolean("keepScreenOn");

                if (keepScreenOn == null) {
                    notifyFail(202, "KeepScreenOn param must be boolean", callback);
                    return;
                }
                // Unboxing is safe here because null was handled above. The flag lives on the
                // window, so it lasts only as long as that window.
                if (keepScreenOn) {
                    ((Activity) tempContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    ((Activity) tempContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success("Set KeepScreenOn success"));
                }
            } catch (JSONException e) {
                notifyFail(202, "KeepScreenOn param must be boolean", callback);
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Set failed due to not activity"));
            }
        }
    }

    public void procSetMode(Object param, JSCallback callback) {

        Context tempContext = mQASDKInstance.getUIContext();

        if (tempContext instanceof Activity) {
            try {
                // getInteger gives null for a missing key. A non-numeric value throws, and the
                // broad catch below answers 202.
                Integer modeValue = ((JSONObject) param).getInteger(PARAM_MODE);
                if (modeValue == null) {
                    notifyFail(202, "invalidParam " + PARAM_MODE + " can not null", callback);
                    return;
                }
                int value = modeValue;
                // lp is edited in place and takes effect only when setAttributes writes it back,
                // after the mode branch.
                WindowManager.LayoutParams lp = ((Activity) tempContext).getWindow().getAttributes();
                // A window screenBrightness of -1 hands control back to the system brightness.
                if (value == 1) {
                    brightMode = 1;
                    // 系统调整
                    lp.screenBrightness = -1;
                } else if (value == 0) {
                    brightMode = 0;
                    // The stored 0-255 value is scaled to the window's 0..1 range, so 128 becomes
                    // 128/255, about 0.502. If no value has been stored (-1) or it is 0, lp is not
                    // changed and mode 0 only updates brightMode.
                    if (lastScreenBrightness > 0) {
                        lp.screenBrightness = lastScreenBrightness / 255f;
                    }
                } else {
                    // Any other mode, such as 2, returns before setAttributes, so the window stays
                    // as it was.
                    notifyFail(202, "mode value is wrong", callback);
                    return;
                }
                ((Activity) tempContext).getWindow().setAttributes(lp);
                if (callback != null) {
                    callback.invoke(Result.builder().success("set " + PARAM_MODE + "  success"));
                }

            } catch (Exception e) {
                notifyFail(202, "invalidParam param must be number", callback);
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("set  fail due to not activity"));
            }
        }
    }

    public void procSetValue(Object param, JSCallback callback) {
        Context tempContext = mQASDKInstance.getUIContext();
        if (tempContext instanceof Activity) {
            try {
                Integer brightnessValue = ((JSONObject) param).getInteger(PARAM_VALUE);
                if (brightnessValue == null) {
                    notifyFail(202,
                        "invalidParam param can not be null", callback);
                    return;
                }
                int value = brightnessValue;
                // ScreenBrightnessUtil decides whether the value is acceptable and applies it.
                // Only on true is the value recorded and manual mode set, which lets a later
                // setMode(0) apply it again.
                boolean result = ScreenBrightnessUtil.setBrightness((Activity) tempContext, value);
                if (result) {
                    lastScreenBrightness = value;
                    brightMode = 0;
                    if (callback != null) {
                        callback.invoke(Result.builder().success("setValue suc"));
                    }
                } else {
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("setValue fail"));
                    }
                }
            } catch (Exception e) {
                notifyFail(202, "invalidParam param must be int", callback);
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("setValue fail due to not activity"));
            }
        }
    }

    /**
     * Sets whether the screen stays on.
     *
     * @param callback 句柄
     */
    @JSMethod(uiThread = true, targetType = TargetType.MODULE, target = "system.brightness")
    public void setKeepScreenOn(Object param, JSCallback callback) {
        // A null param also fails this instanceof test.
        if (!(param instanceof JSONObject)) {
            notifyFail(202, "The params is illegal", callback);
            return;
        }
        // The real work runs only inside this lambda, after ForegroundStartChecker reports its
        // decision.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "bright.setKeepScreenOn", true,
            isGranted -> {
                // A null decision is only logged, and the callback is never invoked.
                if (isGranted == null) {// para error
                    FastLogUtils.eF(TAG, "setKeepScreenOn para error.");
                    return;
                } else if (!isGranted) {
                    FastLogUtils.iF(TAG, "setKeepScreenOn background restrict.");
                    if (callback != null) {
                        // A denial here answers with code 201 "USER_REJECT", while setMode and
                        // setValue answer a denial with 202 "user reject".
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procSetKeepScreenOn(param, callback);
            });
    }

    @JSMethod(uiThread = true, targetType = TargetType.MODULE, target = "system.brightness")
    public void setMode(Object param, JSCallback callback) {
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // Same flow as setKeepScreenOn, with a different log tag and a different denial code.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "bright.setMode", true, isGranted -> {
            if (isGranted == null) {// para error
                FastLogUtils.eF(TAG, "setMode para error.");
                return;
            } else if (!isGranted) {
                FastLogUtils.iF(TAG, "setMode background restrict.");
                notifyFail(202, "user reject", callback);
                return;
            }
            procSetMode(param, callback);
        });
    }

    @JSMethod(uiThread = true, targetType = TargetType.MODULE, target = "system.brightness")
    public void setValue(Object param, JSCallback callback) {
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // Only a granted decision reaches procSetValue, where the brightness state is updated.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "bright.setValue", true, isGranted -> {
            if (isGranted == null) {// para error
                FastLogUtils.eF(TAG, "setValue para error.");
                return;
            } else if (!isGranted) {
                FastLogUtils.iF(TAG, "setValue background restrict.");
                notifyFail(202, "user reject", callback);
                return;
            }
            procSetValue(param, callback);
        });
    }
}
