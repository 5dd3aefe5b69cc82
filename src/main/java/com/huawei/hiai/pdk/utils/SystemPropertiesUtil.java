/*
 * Reads Android system properties by reflectively calling SystemProperties.get in getProp. It
 * derives beta, region and debug flags by comparing the returned strings with fixed constants.
 * Every helper goes through getProp, so each one inherits its rule that a null, empty or failed
 * read yields the supplied default.
 */
package com.huawei.hiai.pdk.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

/**
 * 系统属性工具类
 *
 */
public class SystemPropertiesUtil {
    private static final String OVERSEA_BETA = "5";

    private static final String CHINA_BETA = "3";

    private static final String CHINA_RELEASE = "1";

    private static final String CHINA_CODE = "156";

    private static final String DEBUG_ON = "1";

    private static final String DEBUG_OFF = "0";

    private static final String METHOD_GET = "get";

    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";

    private static final String TAG = "SystemPropertiesUtil";

    private static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";

    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    // 1 打开debug信息

    private static final String PROPERTY_COUNTRY_CODE = "ro.config.hw_optb";

    private SystemPropertiesUtil() {
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 用反射获取系统属性
     *
     * @param propertyKey 系统属性key
     * @param defaultProperty 系统属性默认值
     * @return 系统属性值
     */
    public static String getProp(String propertyKey, String defaultProperty) {
        String retVal = null;
        try {
            // Invokes get(String, String) on the class named by SYSTEM_PROPERTIES_CLASS_NAME,
            // passing both the key and the default.
            Object propertyObj = Reflect.Builder.on(SYSTEM_PROPERTIES_CLASS_NAME)
                    .create()
                    .call(METHOD_GET, String.class, String.class)
                    .invoke(propertyKey, defaultProperty);
            // A result that is not a String, including null, returns the default at once.
            if (!(propertyObj instanceof String)) {
                HiAILog.e(TAG, "it's not instanceof String");
                return defaultProperty;
            }
            retVal = (String) propertyObj;
        } catch (Exception e) {
            // Any reflection failure leaves retVal null, so the default is returned below.
            Log.e(TAG, "getPropError");
        }
        // Only a non-empty read replaces the default; e.g. getProp(key, "0") returns "0" when the
        // property reads as "".
        if (!TextUtils.isEmpty(retVal)) {
            defaultProperty = retVal;
        }
        return defaultProperty;
    }

    /**
     * 获取国家码
     *
     * @return defaultCountryCode
     */
    public static String getPropertyCountryCode() {
        return getProp(PROPERTY_COUNTRY_CODE, "");
    }

    /**
     * 判断是否是公测版，包括国内和海外
     *
     * @return isBeta
     */
    public static boolean isBetaType() {
        String defaultLogUserType = "1";
        // When the property has no value, the default "1" is used; it matches neither beta
        // constant, so the result is false.
        String logUserType = getProp(PROPERTY_LOG_USER_TYPE, defaultLogUserType);
        HiAILog.i(TAG, "logUserType is:" + logUserType);
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    /**
     * 判断是否是国内的机器
     *
     * @return isChina or not
     */
    public static boolean isChinaArea() {
        String countryCode = getPropertyCountryCode();
        // An unset country property reads as "" and gives false.
        return CHINA_CODE.equals(countryCode);
    }

    /**
     * 判断是否是打开debug信息
     *
     * @return isDebugOn
     */
    public static boolean isDebugOn() {
        String defaultDebugOnFlag = "0";
        // Only the value "1" turns debug on; an unset property falls back to "0" and gives false.
        String debugOnFlag = SystemPropertiesUtil.getProp(PROPERTY_DEBUG_ON, defaultDebugOnFlag);
        HiAILog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }
}
