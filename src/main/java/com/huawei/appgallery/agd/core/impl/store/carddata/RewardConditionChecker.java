/*
 * Reports which reward conditions the device can meet, as a comma-separated string of condition
 * codes. getConditionString first uses getPackageInfo2 to check that the APPMARKET_PACKAGENAME
 * package is installed at or above a fixed version code. Only after that passes does it read a
 * boolean flag from the HIAI package's application metadata. Every lookup failure is logged and
 * treated as unsupported, so the result is always "", "1" or "1,2,3".
 */
package com.huawei.appgallery.agd.core.impl.store.carddata;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appgallery.agd.core.impl.log.CoreLog;

/**
 * 获取终端可领奖状态
 *
 */
public class RewardConditionChecker {

    private static final int STATE_COND_1 = 1;
    private static final int STATE_COND_2 = 2;
    private static final int STATE_COND_3 = 3;

    private static final String QUERY_REWARD_STATE_NAME = "awareness_is_support_app_usage_duration_fence";
    private static final String HIAI = "com.huawei.hiai";
    private static final String APPMARKET_PACKAGENAME = "com.huawei.appmarket";

    /**
     * Codes are appended in a fixed order. A supported market with the flag false gives "1", and
     * both true gives "1,2,3". A missing or too-old market gives "" even if the flag is set,
     * because the metadata check is never reached.
     */
    public static String getConditionString() {
        StringBuilder checkTime = new StringBuilder();

        boolean isSupport = isAppMarketVersionSupported();
        if (isSupport) {
            checkTime.append(STATE_COND_1);
            if (isHiaiAwarenessSupported()) {
                checkTime.append(",");
                checkTime.append(STATE_COND_2);
                checkTime.append(",");
                checkTime.append(STATE_COND_3);
            }
        }
        return checkTime.toString();
    }

    private static boolean isAppMarketVersionSupported() {
        // 检查应用市场的版本是否支持
        PackageInfo appmarketPackage = getPackageInfo2(APPMARKET_PACKAGENAME);
        // A null PackageInfo means the package was absent or the lookup failed. Version code
        // 130200999 fails this check and 130201000 passes.
        return appmarketPackage != null && appmarketPackage.versionCode >= 130201000;
    }

    private static boolean isHiaiAwarenessSupported() {
        // 在HiAi的元数据中查询是否支持应用使用时长围栏
        boolean isSupport = false;
        try {
            ApplicationInfo appInfo = ApplicationWrapper.getInstance()
                    .getContext()
                    .getPackageManager()
                    .getApplicationInfo(HIAI, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // getBoolean returns false when the key is absent. A null metaData bundle throws,
                // and the catch below turns that into false.
                isSupport = appInfo.metaData.getBoolean(QUERY_REWARD_STATE_NAME);
            } else {
                CoreLog.w("RewardConditionCheck", "not found: " + HIAI);
            }
        } catch (Exception e) {
            CoreLog.w("RewardConditionCheck", HIAI + " get meta info error " + e.getMessage());
        }
        return isSupport;
    }

    /**
     * Returns null instead of throwing on any lookup failure, so callers only need a null check.
     */
    private static PackageInfo getPackageInfo2(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = ApplicationWrapper.getInstance()
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CoreLog.w("RewardConditionCheck", "not found: " + packageName);
            packageInfo = null;
        } catch (Exception e) {
            CoreLog.w("RewardConditionCheck", "PackageInfo exception " + packageName);
            packageInfo = null;
        }
        return packageInfo;
    }
}
