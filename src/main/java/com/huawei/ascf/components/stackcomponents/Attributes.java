/*
 * Static helpers that turn loosely typed attribute values, usually strings from JSON, into ints,
 * floats, strings and booleans. They fall back to a caller-supplied default on null, on the empty
 * string or on unparseable text. Integer conversions go through float parsing and Math.round, so
 * "2.6" becomes 3. toPixels also strips a trailing "px" and passes the number to
 * DensityUtil.convertPx.
 */
package com.huawei.ascf.components.stackcomponents;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DensityUtil;

/**
 * 解析样式属性
 */
public class Attributes {

    /**
     * 获取int类型属性
     */
    public static int toInt(Object obj) {
        return toIntOrDefault(obj, 0);
    }

    /**
     * 获取String类型属性
     */
    public static String getString(Object object) {
        return toStringOrDefault(object, null);
    }

    /**
     * 解析为int类型属性
     * @param obj : 解析对象
     * @param defaultValue ：默认值
     */
    public static int toIntOrDefault(Object obj, int defaultValue) {
        // Math.round rounds half up, so "2.5" gives 3 and "-2.5" gives -2. When parsing fails,
        // defaultValue comes back through the float path unchanged.
        return Math.round(toFloat(obj, defaultValue));
    }

    /**
     * 解析为float类型属性
     * @param obj : 解析对象
     * @param defaultValue ：默认值
     */
    public static float toFloat(Object obj, float defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        // This matches only an actual empty String. A whitespace-only string passes this check,
        // trims to "", fails to parse, and is logged before the default is returned.
        if ("".equals(obj)) {
            return defaultValue;
        }

        String objString = obj.toString().trim();
        try {
            // Float.parseFloat also accepts forms such as "1e3" or "NaN", which yield 1000 and NaN
            // rather than the default.
            return Float.parseFloat(objString);
        } catch (NumberFormatException e) {
            AscfTrace.e("Attributes", "parse to float failed:", e);
        }
        return defaultValue;
    }

    /**
     * 解析数值，以px结尾的值会经过转换
     */
    public static float toPixels(Context context, Object obj, float defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if ("".equals(obj)) {
            return defaultValue;
        }

        String objString = obj.toString().trim();

        //是不是以px结尾？
        boolean pixel = false;
        // The suffix check is case-sensitive and runs after trim. "12px" becomes 12 and is then
        // converted, "12PX" fails to parse and returns defaultValue, and a bare "12" is returned
        // unconverted.
        if (objString.endsWith("px")) {
            pixel = true;
            objString = objString.substring(0, objString.length() - 2);
        }

        try {
            float value = Float.parseFloat(objString);
            if (pixel) {
                return DensityUtil.convertPx(context, value);
            }
            return value;
        } catch (NumberFormatException e) {
            AscfTrace.e("Attributes", "parse to float failed:", e);
        }
        return defaultValue;
    }

    /**
     * 解析为String类型属性
     * @param obj : 解析对象
     * @param defaultValue : 默认值
     */
    public static String toStringOrDefault(Object obj, String defaultValue) {
        // Objects that are not Strings go through toString, so Integer 5 becomes "5".
        if (obj == null || "".equals(obj)) {
            return defaultValue;
        }
        if (obj instanceof  String) {
            return (String) obj;
        }
        return obj.toString();
    }

    /**
     * 解析为boolean类型属性
     * @param obj : 解析对象
     * @param defaultValue ：默认值
     */
    public static boolean toBoolean(Object obj, Boolean defaultValue) {
        if (obj == null || "".equals(obj)) {
            return defaultValue;
        }
        // Only the exact lowercase "true" and "false" are recognised. Values such as "TRUE" or "1"
        // return the boxed defaultValue.
        if (TextUtils.equals("false", obj.toString())) {
            return false;
        }
        if (TextUtils.equals("true", obj.toString())) {
            return true;
        }
        return defaultValue;
    }

    /**
     * 将数字字符串解析为int
     * @param strNum : 解析属性
     * @param defaultValue : 默认值
     */
    public static int parseStringNumber(String strNum, int defaultValue) {
        try {
            if (TextUtils.isEmpty(strNum)) {
                return defaultValue;
            }
            strNum = strNum.trim();
            // "px" is stripped before "r", so "16px" gives 16, "2r" gives 2, and "2rpx" becomes
            // "2r" and then "2". Any exception is logged at debug level and yields defaultValue.
            if (strNum.endsWith("px")) {
                strNum = strNum.substring(0, strNum.length() - 2);
            }
            if (strNum.endsWith("r")) {
                strNum = strNum.substring(0, strNum.length() - 1);
            }
            return Math.round(Float.parseFloat(strNum));
        } catch (Exception e) {
            AscfTrace.d("Attributes", "stringNumber parse error " + e.getMessage());
        }

        return defaultValue;
    }
}
