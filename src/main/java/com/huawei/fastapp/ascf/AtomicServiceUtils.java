package com.huawei.fastapp.ascf;

import android.text.TextUtils;

/**
 * ASCF工具类
 */
public class AtomicServiceUtils {
    private static final String TAG = "AtomicServiceUtils";

    public static final String ASCF_PACKAGENAME_PRE = "com.atomicservice.";

    public static final String KEY_ASCF_PACKAGE_NAME = "ascfPackageName";

    /**
     * 将appid转换为ASCF的PackageName
     *
     * @param appId App ID
     * @return ASCF的PackageName
     **/
    public static String appIdToPkgName(String appId) {
        // Null or empty input gives an empty string, never null.
        if (TextUtils.isEmpty(appId)) {
            return "";
        }

        // An id that already has the prefix is returned unchanged, so the prefix is never doubled.
        if (appId.startsWith(AtomicServiceUtils.ASCF_PACKAGENAME_PRE)) {
            return appId;
        }

        // For example, "abc" becomes "com.atomicservice.abc".
        return ASCF_PACKAGENAME_PRE + appId;
    }

    /**
     * Determine whether the pkgName is an ASCF pkg.
     *
     * @param pkgName pkgName
     * @return true is an ASCF pkg.
     */
    public static boolean isAscf(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        return pkgName.startsWith(AtomicServiceUtils.ASCF_PACKAGENAME_PRE);
    }

    /**
     * 将ASCF的PackageName转换为appid
     *
     * @param pkgName ASCF的PackageName
     * @return App ID
     */
    public static String pkgNameToAppId(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }

        if (pkgName.startsWith(AtomicServiceUtils.ASCF_PACKAGENAME_PRE)) {
            // String.replace removes every occurrence of the prefix, not only the leading one.
            return pkgName.replace(AtomicServiceUtils.ASCF_PACKAGENAME_PRE, "");
        }

        // A name without the prefix is returned as is. So pkgNameToAppId(appIdToPkgName(id)) gives
        // back a plain id.
        return pkgName;
    }
}
