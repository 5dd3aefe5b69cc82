/*
 * Builds a list of allowed package identifiers, which is filled only when FastAppConfigHolder
 * reports that it is enabled and is empty otherwise.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.utils.HMSPackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageWhitelist {

    public interface AppCenterConstants {
        String APP_CENTER_NAME = "fastappcenter";
    }

    public static List<String> getAllowedPackages(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (FastAppConfigHolder.INSTANCE.isEnabled()) {
            // The first entry is the package name that HMSPackageManager resolves, using the
            // application context.
            arrayList.add(HMSPackageManager.getInstance(context.getApplicationContext()).getHMSPackageName());
            arrayList.add("com.tencent.mm");
            arrayList.add("#WiseDist.customMore#");
        }
        return arrayList;
    }
}
