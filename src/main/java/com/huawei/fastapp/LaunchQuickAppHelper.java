/*
 * Gives each quick-app launch a fresh trace ID and finds the package an Intent asks to load.
 * reportOpen creates the ID through generateTraceIdWithType, which logs it together with the open
 * type, and stores it in TraceIdStore under the package name.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.Serializable;
import java.util.Locale;
import java.util.UUID;

public class LaunchQuickAppHelper {

    public static final String OPEN_TYPE_SDK = "sdk";

    public static final String OPEN_TYPE_DEEPLINK = "deeplink";

    public static final String OPEN_TYPE_APP_CENTER = "fastAppCenter";

    public static final String OPEN_TYPE_JS = "js";

    public static final String OPEN_TYPE_WIDGET = "widget";

    public static final String OPEN_TYPE_SHORTCUT = "shortCut";

    public static final String TAG = "LaunchQuickAppHelper";

    public static String generateTraceId(String packageName) {
        // Removing the four hyphens from a random UUID gives a 32-character hex string, new on
        // every call.
        String openId = UUID.randomUUID().toString().replace("-", "");
        FastLogUtils.iF(TAG, String.format(Locale.US, "the traceId of %s is %s", packageName, openId));
        return openId;
    }

    public static String generateTraceIdWithType(String packageName, String openType) {
        String traceId = UUID.randomUUID().toString().replace("-", "");
        FastLogUtils.iF(TAG,
                String.format(Locale.US, "the traceId of %s is %s", packageName, traceId) + ", open type is " + openType);
        return traceId;
    }

    /**
     * Returns "" for a null Intent or when neither extra names a package; the plain string extra
     * wins over the serialized page info.
     */
    public static String getPackageFromIntent(Intent intent) {
        String packageName = "";
        if (intent == null) {
            return packageName;
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("rpk_load_package"))) {
            packageName = intent.getStringExtra("rpk_load_package");
        } else {
            Serializable obj = null;
            // Any failure while reading the Serializable extra is treated as if the extra were
            // absent.
            try {
                obj = intent.getSerializableExtra("rpk_load_page");
            } catch (Exception exception) {
                obj = null;
            }
            if (obj instanceof RpkPageInfo) {
                RpkPageInfo rpkPageInfo = (RpkPageInfo) obj;
                packageName = rpkPageInfo.getPackageName();
            }
        }
        return packageName;
    }

    public static void reportOpen(String rpkPackageName, String openType) {

        // A null or empty name gets no trace ID, so this method never stores anything under it.
        if (TextUtils.isEmpty(rpkPackageName)) {
            return;
        }
        String openId = LaunchQuickAppHelper.generateTraceIdWithType(rpkPackageName, openType);
        TraceIdStore.putTraceId(rpkPackageName, openId);
    }
}
