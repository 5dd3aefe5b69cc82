/*
 * Runs one registration on the executor thread as a chain of checks, each of which logs and
 * returns on failure. The device manufacturer must match one of two names, the AdSourceInfo and
 * its bean must be present, the bean's JSON must be 2 to 1024 characters long, and no stored
 * freezing deadline may still lie ahead. Only then does the task create the SourceRegistrar
 * singleton if needed and hand it the bean. Any Throwable, including the InvalidParameterException
 * thrown when no resumed activity is found, is caught and logged at the end.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class RegisterSourceTask implements Runnable {

    public AdSourceInfo adSourceInfo;

    public RegisterSourceTask(AdSourceInfo adSourceInfo) {
        this.adSourceInfo = adSourceInfo;
    }

    @Override
    public void run() {
        try {
            String manufacturer = Build.MANUFACTURER;
            // A null manufacturer is treated as a non-matching device and ends the task with a log
            // line.
            if (manufacturer == null) {
                manufacturer = "unknown";
            }

            // 非华为、荣耀终端直接返回
            if (!"HONOR".equalsIgnoreCase(manufacturer)
                    && !"HUAWEI".equalsIgnoreCase(manufacturer)) {
                Log.w("AttributionKit-Sour", "Non-Huawei or Honor devices.");
                return;
            }

            // 参数检查
            if (adSourceInfo == null || adSourceInfo.getAdSourceBean() == null) {
                Log.e("AttributionKit-Sour", "PE-001|The adSourceInfo is empty.");
                return;
            }

            // The length is measured before SourceRegistrar adds the "_sou" key, so the payload
            // actually sent can be longer. "{}" is 2 characters, the shortest string allowed, and
            // a 1025-character string is rejected.
            String adSourceDataStr = adSourceInfo.getAdSourceBean().toJson().toString();
            if (adSourceDataStr == null
                    || adSourceDataStr.length() < 2
                    || adSourceDataStr.length() > 1024) {
                Log.e("AttributionKit-Sour", "PE-002|The adSourceInfo length invalid");
                return;
            }

            // 如果SP保存的冻结期大于当前时间，停止注册
            Context context = ContextHelper.getAppContext();
            boolean hasFreezingPeriod = false;
            if (context != null && !TextUtils.isEmpty("freezing") && !TextUtils.isEmpty("freezing_period")) {
                SharedPreferences preferences = ContextHelper.getPreferences(context, "freezing");
                if (preferences != null) {
                    hasFreezingPeriod = preferences.contains("freezing_period");
                }
            } else {
                Log.e("SharedPreTools", "context is null or spName empty or spkey is empty");
            }

            boolean isFrozen = false;
            // The key is checked first, so a device with no stored deadline is never frozen. A
            // stored deadline equal to the current millisecond still counts as frozen.
            if (hasFreezingPeriod) {
                long freezingPeriod = 0L;
                if (context != null && !TextUtils.isEmpty("freezing") && !TextUtils.isEmpty("freezing_period")) {
                    SharedPreferences preferences = ContextHelper.getPreferences(context, "freezing");
                    if (preferences != null) {
                        freezingPeriod = preferences.getLong("freezing_period", 0L);
                    }
                } else {
                    Log.e("SharedPreTools", "context is null or spName empty or spkey is empty");
                }
                isFrozen = freezingPeriod >= System.currentTimeMillis();
            }

            if (isFrozen) {
                Log.w("AttributionKit-Sour", "registerSource failed. Please try later");
                return;
            }

            // 获取注册源并执行注册
            if (SourceRegistrar.instance == null) {
                synchronized (SourceRegistrar.class) {
                    if (SourceRegistrar.instance == null) {
                        SourceRegistrar.instance = new SourceRegistrar();
                    }
                }
            }

            SourceRegistrar.getInstance().register(adSourceInfo.getAdSourceBean());
        } catch (Throwable e) {
            Log.e("AttributionKit-Sour", "registerSource failed. " + e.getMessage());
        }
    }
}
