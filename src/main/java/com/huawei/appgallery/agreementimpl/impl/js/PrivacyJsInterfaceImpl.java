/*
 * Static helpers that return simple strings describing the device (theme mode, brand) and open the
 * system privacy centre screen; each call logs what it did and none of them throws to the caller.
 */
package com.huawei.appgallery.agreementimpl.impl.js;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.thirdromadapter.api.RomAdapter;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.hms.ui.SafeIntent;

import java.util.Locale;

/**
 * 供H5页面调用的Java接口
 */
public class PrivacyJsInterfaceImpl {
    public static final String TAG = "PrivacyJsInterfaceImpl";

    public static String getThemeMode() {
        // Returns "black" when the device is in dark mode and "white" otherwise.
        String theme = DeviceUtils.isDarkMode() ? "black" : "white";
        AgreementLog.LOG.i(TAG, "getThemeMode: " + theme);
        return theme;
    }

    public static String getPhoneBrand() {
        String brand = Build.BRAND;
        AgreementLog.LOG.i(TAG, "getPhoneBrand: " + brand);
        // A null or empty brand becomes "" so callers always get a string; lowercasing with the
        // fixed English locale keeps the result the same on every device language.
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand.toLowerCase(Locale.ENGLISH);
    }

    public static void openReadMore(Context context) {
        if (context == null) {
            AgreementLog.LOG.e(TAG, "openReadMore context is null");
            return;
        }
        try {
            AgreementLog.LOG.i(TAG, "openReadMore ");
            Intent intent = new Intent();
            // The component is set explicitly, so nothing else can answer the intent; if the
            // activity is absent or cannot be started, the failure is only logged.
            intent.setClassName(RomAdapter.getPackage("com.huawei.systemmanager"),
                    "com.huawei.dataprivacycenter.MainActivity");
            context.startActivity(new SafeIntent(intent));
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "openReadMore error");
        }
    }
}
