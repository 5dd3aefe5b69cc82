package com.huawei.ascf.common.utils;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;

import org.json.JSONObject;

/**
 * Valid the key and value in Json parameters
 *
 */
public class JsonParamValidUtil {
    private static final String TAG = "JsonParamValidUtil";

    /**
     * check if key is present with a non-null value
     *
     * @param param param
     * @param key key
     * @return boolean
     */
    public static boolean isKeyRequired(JSONObject param, String key) {
        // A null object or empty key gives false. opt returns null for an absent key, and
        // JsonUtil.isNull decides the result.
        if (param == null || TextUtils.isEmpty(key)) {
            AscfTrace.d(TAG, "isKeyRequired params = null or key is empty");
            return false;
        }
        return !JsonUtil.isNull(param.opt(key));
    }

    /**
     * check if  value is boolean type
     *
     * @param param param
     * @param key key
     * @return boolean
     */
    public static boolean isBooleanValue(JSONObject param, String key) {
        if (param == null || TextUtils.isEmpty(key)) {
            AscfTrace.d(TAG, "isValidNumberType params = null or key is empty");
            return false;
        }
        Object value = param.opt(key);
        // Only a stored Boolean passes; the string "true" does not.
        return value instanceof Boolean;
    }

    /**
     * check if  value is integer type
     *
     * @param param param
     * @param key key
     * @return boolean
     */
    public static boolean isIntegerValue(JSONObject param, String key) {
        if (param == null || TextUtils.isEmpty(key)) {
            AscfTrace.d(TAG, "isValidNumberType params = null or key is empty");
            return false;
        }
        Object value = param.opt(key);
        // Only Integer passes. When parsed from text, a whole number outside int range is held as
        // Long and 5.0 as Double, so both fail here while isNumberValue accepts them.
        return value instanceof Integer;
    }

    /**
     * check if  value is number type
     *
     * @param param param
     * @param key key
     * @return boolean
     */
    public static boolean isNumberValue(JSONObject param, String key) {
        if (param == null || TextUtils.isEmpty(key)) {
            AscfTrace.d(TAG, "isValidNumberType params = null or key is empty");
            return false;
        }
        Object value = param.opt(key);
        return value instanceof Number;
    }

    /**
     * check if  value is String type
     *
     * @param param param
     * @param key key
     * @return boolean
     */
    public static boolean isStringValue(JSONObject param, String key) {
        if (param == null || TextUtils.isEmpty(key)) {
            AscfTrace.d(TAG, "isValidStringType params = null or key is empty");
            return false;
        }
        Object value = param.opt(key);
        // JSONObject.NULL is not a String, so an explicit null fails. Numeric strings such as "5"
        // pass.
        return value instanceof String;
    }
}
