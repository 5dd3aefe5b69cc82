/*
 * Fixed table from fully qualified class names to replacement class names, filled once in the
 * static initializer and only read afterwards. HonorAdapter uses getClassPath for class lookups,
 * and HonorField uses it to find the key for its field tables. A class missing here therefore also
 * gets no field mapping. An unknown name, including null, yields null.
 */
package com.huawei.appgallery.thirdromadapter.honor.mapping;

import java.util.HashMap;

public class HonorClass {

    /**
     * Keys and values use the '$' form for nested classes, so a key written with a dot before the
     * nested class name does not match. The mapping is not one-to-one: two telephony keys map to
     * the same value, so it cannot be inverted without losing one of them.
     */
    private static final HashMap<String, String> HONOR_CLASS_MAPPING = new HashMap<>();

    static {
        HONOR_CLASS_MAPPING.put("com.huawei.android.pgmng.plug.PowerKit",
                "com.hihonor.android.pgmng.plug.PowerKit");
        HONOR_CLASS_MAPPING.put("com.huawei.android.os.BuildEx$VERSION",
                "com.hihonor.android.os.Build$VERSION");
        HONOR_CLASS_MAPPING.put("com.huawei.android.os.BuildEx",
                "com.hihonor.android.os.Build");
        HONOR_CLASS_MAPPING.put("com.huawei.telephony.HuaweiTelephonyManager",
                "com.hihonor.android.telephony.HwTelephonyManager");
        HONOR_CLASS_MAPPING.put("com.huawei.android.app.PackageManagerEx",
                "com.hihonor.android.app.PackageManagerEx");
        HONOR_CLASS_MAPPING.put("com.huawei.android.app.LocaleHelperEx",
                "com.hihonor.android.app.LocaleHelperEx");
        HONOR_CLASS_MAPPING.put("com.huawei.security.keystore.HwUniversalKeyStoreProvider",
                "com.hihonor.android.security.keystore.HwUniversalKeyStoreProvider");
        HONOR_CLASS_MAPPING.put("com.huawei.cust.HwCfgFilePolicy",
                "com.hihonor.android.cust.HwCfgFilePolicy");
        HONOR_CLASS_MAPPING.put("com.huawei.android.net.wifi.WifiManagerCommonEx",
                "com.hihonor.android.net.wifi.WifiManagerCommonEx");
        HONOR_CLASS_MAPPING.put("android.telephony.HwTelephonyManager",
                "com.hihonor.android.telephony.HwTelephonyManager");
        HONOR_CLASS_MAPPING.put("android.telephony.MSimTelephonyManager",
                "com.hihonor.android.telephony.MSimTelephonyManager");
        HONOR_CLASS_MAPPING.put("com.huawei.android.view.LayoutParamsEx",
                "com.hihonor.android.view.LayoutParamsEx");
        HONOR_CLASS_MAPPING.put("com.huawei.android.view.ExtDisplaySizeUtilEx",
                "com.hihonor.android.view.ExtDisplaySizeUtilEx");
        HONOR_CLASS_MAPPING.put("com.huawei.android.view.WindowManagerEx$LayoutParamsEx",
                "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
        HONOR_CLASS_MAPPING.put("com.huawei.android.app.ActionBarEx",
                "com.hihonor.android.app.ActionBarEx");
        HONOR_CLASS_MAPPING.put("com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity",
                "com.hihonor.parentcontrol.ui.activity.ConfirmPasswordActivity");
        HONOR_CLASS_MAPPING.put("com.huawei.dataprivacycenter.MainActivity",
                "com.hihonor.dataprivacycenter.MainActivity");
        HONOR_CLASS_MAPPING.put("com.huawei.parentcontrol.ui.activity.HomeActivity",
                "com.hihonor.parentcontrol.ui.activity.HomeActivity");
        HONOR_CLASS_MAPPING.put("com.huawei.security.keystore.HwAttestationUtils",
                "com.hihonor.security.keystore.HwAttestationUtils");
    }

    /**
     * Does an exact string match with no rewriting of package prefixes, so an unlisted class
     * returns null even when its package has other entries.
     */
    public static String getClassPath(String hwClassPath) {
        return HONOR_CLASS_MAPPING.get(hwClassPath);
    }
}
