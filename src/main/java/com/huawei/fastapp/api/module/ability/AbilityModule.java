/*
 * Exposes two JS methods that start or stop an Android component named by a bundle name and an
 * ability name. Each call first checks the caller with isValidCaller, then builds an explicit
 * Intent from the JSON message with convertToIntent, then hands it to AbilityProxy.startAbility or
 * Context.stopService. The JS callback is answered through resolveCallback with code 0 on success,
 * or with a message and a nonzero code. The caller check runs before any parameter is parsed, so a
 * caller that is not allowed gets 206 even when its parameters are also bad.
 */
package com.huawei.fastapp.api.module.ability;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AbilityProxy;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * This class provides the system's ability to service related API of fast app
 */
@Module(name = "system.ability", registerType = BatchMode.BATCH)
public class AbilityModule extends QAModule {

    private static final String TAG = "AbilityModule";

    /**
     * Keys read from the JS message by convertToIntent; only the two name keys are required.
     */
    private static final String PARAM_BUNDLE_NAME = "bundleName";
    private static final String PARAM_ABILITY_NAME = "abilityName";
    private static final String PARAM_EXTRAS = "extras";
    private static final String PARAM_NEED_NEW_TASK_FLAG = "needNewTaskFlag";
    private static final String PARAM_NEED_EXCLUDE_FROM_RECENTS_FLAG = "excludedFromRecents";
    /**
     * Used twice: as the key to fetch the config object, and as the key of the array inside that
     * object.
     */
    private static final String KEY_FEATURES_WHITE_LIST = "featuresWhiteList";
    /**
     * A whitelist entry must list this string in its features array before its signatures are
     * checked.
     */
    private static final String HM_ABILITY_FEATURE_NAME = "hmAbility";

    /**
     * Convert the parameters required to start the service into an Intent structure
     *
     * @param parameters The parameters required to start the service
     * @return Returns an intent structure, or null if bundleName or abilityName is empty
     */
    private Intent convertToIntent(JSONObject parameters) {
        // getString yields null for an absent key, and TextUtils.isEmpty treats null and "" alike,
        // so either name missing or blank returns null and the caller answers "parameter error".
        String bundleName = parameters.getString(PARAM_BUNDLE_NAME);
        String abilityName = parameters.getString(PARAM_ABILITY_NAME);
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(abilityName)) {
            return null;
        }

        Intent ret = new Intent();

        // The boxed Boolean is null when the key is absent; the null check avoids an unboxing
        // exception, and an absent key leaves the flag off.
        Boolean needNewTaskFlag = parameters.getBoolean(PARAM_NEED_NEW_TASK_FLAG);
        if (needNewTaskFlag != null && needNewTaskFlag) {
            ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Boolean needExcludeFromRecentsFlag = parameters.getBoolean(PARAM_NEED_EXCLUDE_FROM_RECENTS_FLAG);
        if (needExcludeFromRecentsFlag != null && needExcludeFromRecentsFlag) {
            ret.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        // The Intent is explicit: bundleName is used as the package and abilityName as the class
        // name.
        ret.setComponent(new ComponentName(bundleName, abilityName));

        // Only String, Integer and Boolean values are copied; any other value, such as a nested
        // object or array, is logged and skipped. For example, {"k":"v","n":3,"b":true,"o":{}}
        // yields three extras and one warning.
        JSONObject extras = parameters.getJSONObject(PARAM_EXTRAS);
        if (extras != null && extras.keySet() != null) {
            for (String key : extras.keySet()) {
                Object object = extras.get(key);
                if (object instanceof String) {
                    ret.putExtra(key, (String) object);
                } else if (object instanceof Integer) {
                    ret.putExtra(key, (Integer) object);
                } else if (object instanceof Boolean) {
                    ret.putExtra(key, (Boolean) object);
                } else {
                    FastLogUtils.wF(TAG, "convertToIntent: type not match");
                }
            }
        }

        return ret;
    }

    /**
     * 验证调用方是否合法
     *
     * @return true if the caller is allowed to use this feature
     */
    private boolean isValidCaller() {
        /**
         * APK loader 环境默认允许
         */
        if (QAEnvironment.isApkLoader()) {
            // In the APK loader environment the whitelist is not consulted at all.
            return true;
        }
        // If no whitelist provider is available, the caller is refused.
        IFastAppWhiteList whiteListUtil = FastAppWhiteListProvider.getWhiteList();
        if (whiteListUtil == null) {
            FastLogUtils.wF(TAG, "UtilProxy is null");
            return false;
        }
        JSONObject whiteListJsonConfig = whiteListUtil.getConfigByKey(mQASDKInstance.getContext(),
                KEY_FEATURES_WHITE_LIST);
        JSONArray jsonArray = whiteListJsonConfig.getJSONArray(KEY_FEATURES_WHITE_LIST);
        if (jsonArray == null) {
            FastLogUtils.wF(TAG, "jsonArray is null");
            return false;
        }

        // The package name and the certificate of the running app are both required; if either is
        // empty, the caller is refused.
        String pkg = BiReportUtils.resolvePackageName(mQASDKInstance);

        String sign = AppContextHolder2.INSTANCE.getAppInfo() == null ? null : AppContextHolder2.INSTANCE.getAppInfo()
                .getCertificate();
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(sign)) {
            return false;
        }

        // Entries that are not JSON objects are skipped. The first entry whose packageName matches
        // decides the result, so later entries for the same package are never read.
        for (Object object : jsonArray) {
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                /**
                 * 找到相应的调用方
                 */
                if (pkg.equals(jsonObject.getString("packageName"))) {

                    // A matching entry without a features array refuses the caller outright.
                    JSONArray featureJsonArray = jsonObject.getJSONArray("features");
                    if (featureJsonArray == null) {
                        FastLogUtils.eF(TAG, "featureJsonArray is null");
                        return false;
                    }
                    // Each time hmAbility appears in the features, the app certificate is compared
                    // for exact equality with every string in the entry's signs array; the first
                    // equal string allows the call.
                    for (int i = 0; i < featureJsonArray.size(); i++) {
                        String featureName = featureJsonArray.getString(i);
                        if (HM_ABILITY_FEATURE_NAME.equals(featureName)) {
                            JSONArray jsonArray1 = jsonObject.getJSONArray("signs");
                            if (jsonArray1 == null) {
                                FastLogUtils.eF(TAG, "signsJsonArray is null");
                                return false;
                            }
                            /*
                             * 校验签名
                             */
                            for (int k = 0; k < jsonArray1.size(); k++) {
                                if (sign.equals(jsonArray1.getString(k))) {
                                    return true;
                                }
                            }
                        }
                    }
                    // The package matched, but hmAbility or a matching signature was not found, so
                    // the caller is refused without looking at further entries.
                    return false;
                }
            }
        }

        // No whitelist entry names this package.
        return false;
    }

    /**
     * A null callback makes this a no-op. Code 0 reports success and ignores the message; any
     * other code is sent as a failure with the message.
     */
    private void resolveCallback(JSCallback callback, String msgString, int msgCode) {
        if (callback == null) {
            return;
        }
        if (msgCode == 0) {
            callback.invoke(Result.builder().success());
        } else {
            callback.invoke(Result.builder().fail(msgString, msgCode));
        }
    }


    /**
     * Start service
     * <p>
     * 注意：需校验pkgName以及签名，只有白名单用户才能成功调用
     *
     * @param msg:{
     *                "bundleName":"",
     *                "abilityName":"",
     *                "needNewTaskFlag": false,
     *                "extras":{
     *                "k":"v"
     *                }
     *                }
     */
    @JSMethod(promise = false, target = "system.ability", targetType = TargetType.MODULE, uiThread = true)
    public void startAbility(JSONObject msg, JSCallback callback) {
        // When the check fails, the callback is answered before the warning is logged and no
        // Intent is built.
        if (!isValidCaller()) {
            resolveCallback(callback, "invalid caller", 206);
            FastLogUtils.wF(TAG, "invalid caller");
            return;
        }

        // Any exception thrown while converting or launching is reported as code 200 with a fixed
        // message.
        try {
            Intent ability = convertToIntent(msg);
            if (ability == null) {
                resolveCallback(callback, "parameter error", 202);
                return;
            }

            // Success is reported as soon as this returns without throwing.
            AbilityProxy.startAbility(mQASDKInstance.getContext(), ability);
            resolveCallback(callback, null, 0);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startAbility exception");
            resolveCallback(callback, "startAbility exception", 200);
        }
    }

    /**
     * Stop service
     *
     * @param msg:{
     *                "bundleName":"",
     *                "abilityName":""
     *                }
     */
    @JSMethod(promise = false, target = "system.ability", targetType = TargetType.MODULE, uiThread = true)
    public void stopAbility(JSONObject msg, JSCallback callback) {

        // The same whitelist gate as startAbility guards stopping.
        if (!isValidCaller()) {
            resolveCallback(callback, "invalid caller", 206);
            FastLogUtils.wF(TAG, "invalid caller");
            return;
        }

        try {
            Intent ability = convertToIntent(msg);
            if (ability == null) {
                resolveCallback(callback, "parameter error", 202);
                return;
            }

            // The boolean returned by stopService is not checked, so success is reported even when
            // no matching service was running.
            mQASDKInstance.getContext().stopService(ability);
            resolveCallback(callback, null, 0);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "stopAbility exception");
            resolveCallback(callback, "stopAbility exception", 200);
        }

    }

}
