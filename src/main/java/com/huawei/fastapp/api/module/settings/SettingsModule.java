/*
 * Exposes a JavaScript-callable lookup of one Android system setting. getString reads a key from a
 * JSON argument, queries Settings.System through the UI context's content resolver, and answers
 * through the callback with an object holding the value under "value". Once a callback is given,
 * every path ends by invoking it exactly once.
 */
package com.huawei.fastapp.api.module.settings;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

@Module(name = "android.settings", registerType = BatchMode.BATCH, globalRegistration = true)
public class SettingsModule extends QAModule {

    private static final String TAG = "SettingsModule";

    private static final String VALUE = "value";

    private static final String KEY = "key";

    private static final String UNDEFINED_VALUE = "";

    /**
     * get system string data from Settings.System
     *
     * @param jsonObject List[key]
     * @param callback jsCallback
     */
    @JSMethod(targetType = TargetType.MODULE, uiThread = false, target = "android.settings")
    public void getString(Object jsonObject, @Nullable JSCallback callback) {
        // Without a callback there is no way to return a result, so the lookup is skipped
        // entirely.
        if (callback == null) {
            return;
        }

        // A missing instance or context fails with code 200, while bad arguments below fail with
        // 202.
        if (mQASDKInstance == null) {
            FastLogUtils.print2Ide(Log.ERROR, "mQASDKInstance is null!");
            callback.invoke(Result.builder().fail("mQASDKInstance is null!", 200));
            return;
        }

        Context context = mQASDKInstance.getUIContext();
        if (context == null) {
            FastLogUtils.print2Ide(Log.ERROR, "context is null!");
            callback.invoke(Result.builder().fail("context is null!", 200));
            return;
        }
        if (jsonObject instanceof JSONObject) {
            JSONObject ob = (JSONObject) jsonObject;
            // The key must be present and non-blank, so a key of only spaces fails here. A key
            // that passes is looked up exactly as given, without trimming.
            if ((ob.get(KEY) == null) || TextUtils.isEmpty(ob.getString(KEY).trim())) {
                callback.invoke(Result.builder().fail("invalidParam", 202));
                return;
            }

            String valueOfSettings =
                Settings.System.getString(context.getContentResolver(), ob.getString(KEY));
            JSONObject jsObject = new JSONObject();
            // TextUtils.isEmpty treats both a missing setting (null) and an empty one as
            // undefined, so the caller always receives a string value, never null.
            if (TextUtils.isEmpty(valueOfSettings)) {
                jsObject.put(VALUE, UNDEFINED_VALUE);
            } else {
                jsObject.put(VALUE, valueOfSettings);
            }
            callback.invoke(Result.builder().success(jsObject));
            return;
        }
        // Any argument that is not a JSON object, such as a plain string or null, ends here.
        callback.invoke(Result.builder().fail("invalidParam", 202));
    }
}
