/*
 * Static helpers for the quick-app bridge turn loosely typed input (an Object, comma-separated
 * text, a number with a px suffix) into Boolean, String, float, color or primitive arrays. On
 * missing or unparseable input they return the caller's default or null instead of throwing.
 * getFloat and the array parsers log the parse failure through Logger first. The callback helpers
 * send a Result to an optional JSCallback and, alongside, fill in or create the JSONObject handed
 * back to the caller. The class keeps no mutable state, so calls need no particular order.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAUtils;

import java.util.Locale;

public class ParamUtils {
    public static final String DATA_KEY = "data";
    /**
     * callbackFail writes its message and code into the response under these two keys.
     */
    public static final String ERR_CODE_KEY = "errCode";
    public static final String ERR_MSG_KEY = "errMsg";
    public static final String UTILS_TAG = "Utils";
    public static final float EPSILON = 0.0001f;

    /**
     * 判断两个浮点数是否相等
     *
     * @param a 浮点数a
     * @param b 浮点数b
     * @return 相等返回true，否则返回false
     */
    public static boolean floatEquals(final float a, final float b) {
        // Only a difference larger than EPSILON gives false, so one of at most 0.0001 counts as
        // equal, e.g. 1.0 and 1.00005.
        return !(Math.abs(a - b) > EPSILON);
    }

    /**
     * 将对象转换成Boolean返回。
     *
     * @param object       对象
     * @param defaultValue 默认返回值
     * @return Boolean
     */
    public static Boolean getBoolean(@Nullable Object object, @Nullable Boolean defaultValue) {
        return QAUtils.getBoolean(object, defaultValue);
    }

    /**
     * object value is not equals "false"
     *
     * @param object       对象 {@link Object}
     * @param defaultValue 默认返回值 {@link String}
     * @return boolean
     */
    public static boolean isNotFalse(@Nullable Object object, @Nullable String defaultValue) {
        // A null default is replaced by "false" before the lookup, so only text equal to false in
        // any letter case gives false; any other text, such as "no" or "0", gives true.
        return !"false".equalsIgnoreCase(getString(object, defaultValue == null
            ? "false" : defaultValue));
    }

    /**
     * 将对象转换成Integer返回。
     *
     * @param object 对象
     * @return Integer
     */
    public static int getColor(Object object) {
        // Falls back to the fixed default 0x80808080 whenever parseColor cannot produce a color.
        return parseColor(object, 0x80808080);
    }

    /**
     * 将对象转换成Integer返回。
     *
     * @param object       对象
     * @param defaultValue 默认返回值
     * @return Integer
     */
    public static int parseColor(Object object, int defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        // Trimming comes first, so " #FF102030 " with surrounding spaces still reaches the
        // nine-character branch.
        String temp = object.toString().trim();
        if (TextUtils.isEmpty(temp)) {
            return defaultValue;
        }

        // A nine-character string starting with # is split into four two-digit hex pairs at
        // positions 1-2, 3-4, 5-6 and 7-8; "#FF102030" gives the pairs FF, 10, 20 and 30.
        if (temp.length() == 9) {
            if (temp.startsWith("#")) {
                char[] chars = temp.toCharArray();
                int a;
                int r;
                int g;
                int b;
                try {
                    // Integer.decode reads the 0x prefix as hex, so "0xFF" is 255; a non-hex
                    // character such as G throws and the default is returned.
                    a = Integer.decode("0x" + chars[1] + chars[2]);
                    r = Integer.decode("0x" + chars[3] + chars[4]);
                    g = Integer.decode("0x" + chars[5] + chars[6]);
                    b = Integer.decode("0x" + chars[7] + chars[8]);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
                return Color.argb(b, a, r, g);
            }
        }
        // Every other form, including nine characters without a leading #, is left to
        // QAResourceUtils.getColor with the same default.
        return QAResourceUtils.getColor(temp, defaultValue);
    }

    /**
     * 将对象转换成Float返回。
     *
     * @param object       对象
     * @param defaultValue 默认返回值
     * @return Float
     */
    public static float getFloat(Object object, float defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        String tmp = object.toString();
        if (TextUtils.isEmpty(tmp)) {
            return defaultValue;
        }
        // The second emptiness check after trimming sends whitespace-only input such as "   " to
        // the default.
        tmp = tmp.trim();
        if (TextUtils.isEmpty(tmp)) {
            return defaultValue;
        }
        try {
            // "1.5" gives 1.5; text like "abc" is logged and the default is returned.
            return Float.parseFloat(tmp);
        } catch (NumberFormatException e) {
            Logger.logErrorWithCause(UTILS_TAG, "parse float data error", e);
            return defaultValue;
        }
    }

    /**
     * 将对象转换成String返回。
     *
     * @param object       对象
     * @param defaultValue 默认返回值
     * @return String
     */
    public static String getString(@Nullable Object object, @Nullable String defaultValue) {
        return QAUtils.getString(object, defaultValue);
    }

    /**
     * whether RTL
     *
     * @return true is RTL, otherwise is false
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * callbackFail
     *
     * @param errCode           错误码
     * @param errMsg            错误信息
     * @param invokeCallback    JS Callback
     * @param responseJsonObject response
     * @return JSONObject errCode - errMsg
     */
    public static JSONObject callbackFail(int errCode, String errMsg, JSCallback invokeCallback,
                                          JSONObject responseJsonObject) {
        if (invokeCallback != null) {
            // The callback and the JSON object are handled independently: a null callback still
            // fills the JSON, and a null JSON still fires the callback.
            invokeCallback.invoke(Result.builder().fail(errMsg, errCode));
        }
        if (responseJsonObject != null) {
            responseJsonObject.put(ERR_MSG_KEY, errMsg);
            responseJsonObject.put(ERR_CODE_KEY, errCode);
        }
        // The same object the caller passed in is returned after being changed, or null if null
        // was passed.
        return responseJsonObject;
    }

    /**
     * callbackSuccess
     *
     * @param responseJsonObject data passed to the callback and returned
     * @param invokeCallback     JS Callback
     * @param jsonObject         response; when null, null is returned
     * @return JSONObject
     */
    public static JSONObject callbackSuccess(JSONObject responseJsonObject, JSCallback invokeCallback,
                                             JSONObject jsonObject) {
        if (invokeCallback != null) {
            invokeCallback.invoke(Result.builder().success(responseJsonObject));
        }
        // jsonObject only acts as a switch: when it is non-null the data object is returned,
        // otherwise null, whatever the callback received.
        return jsonObject != null ? responseJsonObject : null;
    }

    /**
     * callbackSuccessEmpty
     *
     * @param invokeCallback JS Callback
     * @param jsonObject     data
     * @return JSONObject
     */
    public static JSONObject callbackSuccessEmpty(JSCallback invokeCallback, JSONObject jsonObject) {
        if (invokeCallback != null) {
            invokeCallback.invoke(Result.builder().success());
        }
        // A new empty JSONObject is returned only when jsonObject is non-null; jsonObject itself
        // is neither changed nor returned.
        return jsonObject != null ? new JSONObject() : null;
    }

    public static byte[] parseByteArray(String byteStr) {
        if (TextUtils.isEmpty(byteStr)) {
            return null;
        }
        // String.split drops trailing empty parts, so "1,2," gives two values, while ",1" has an
        // empty first part that fails to parse.
        String[] byteStrs = byteStr.split(",");
        byte[] byteArray = new byte[byteStrs.length];
        try {
            for (int i = 0; i < byteStrs.length; ++i) {
                // Byte.parseByte does not trim and accepts only -128 to 127, so " 1" or "200"
                // makes the whole result null rather than a partial array.
                byteArray[i] = Byte.parseByte(byteStrs[i]);
            }
        } catch (NumberFormatException e) {
            Logger.logErrorWithCause("Utils", "parse byte array error, -3", e);
            return null;
        }
        return byteArray;
    }

    public static float[] parseFloatArray(String floatStr) {
        if (TextUtils.isEmpty(floatStr)) {
            return null;
        }
        String[] floatStrs = floatStr.split(",");
        float[] floatArray = new float[floatStrs.length];
        try {
            for (int i = 0; i < floatStrs.length; ++i) {
                // Float.parseFloat ignores surrounding whitespace, so "1.5, 2" parses here, unlike
                // the byte and short variants.
                floatArray[i] = Float.parseFloat(floatStrs[i]);
            }
        } catch (NumberFormatException e) {
            Logger.logErrorWithCause("Utils", "parse float array error, -3", e);
            return null;
        }
        return floatArray;
    }

    public static short[] parseShortArray(String shortStr) {
        if (TextUtils.isEmpty(shortStr)) {
            return null;
        }
        String[] shortStrs = shortStr.split(",");
        short[] shortArray = new short[shortStrs.length];
        try {
            for (int i = 0; i < shortStrs.length; ++i) {
                // Each part must be an integer from -32768 to 32767 with no spaces; one bad part
                // makes the method return null.
                shortArray[i] = Short.parseShort(shortStrs[i]);
            }
        } catch (NumberFormatException e) {
            Logger.logErrorWithCause("Utils", "parse short array error, -3", e);
            return null;
        }
        return shortArray;
    }

    public static float getDimension(Context parseContext, String dimension, float defDimension) {
        if (TextUtils.isEmpty(dimension)) {
            return defDimension;
        }
        // The suffix is cut only when something precedes it: "12px" becomes "12", while "px" alone
        // stays, fails to parse and gives the default.
        if (dimension.length() > 2 && dimension.endsWith("px")) {
            dimension = dimension.substring(0, dimension.length() - 2);
        }
        if (TextUtils.isEmpty(dimension)) {
            return defDimension;
        }
        try {
            // The number is returned as written, with no density scaling, unlike getPixelSize.
            return Float.valueOf(dimension);
        } catch (NumberFormatException e) {
            Logger.logDebug(UTILS_TAG, "number format error: " + e.getMessage());
            return defDimension;
        }
    }

    /**
     * 像素到dp单位的转换
     *
     * @param context context
     * @param pxConvertDp pxConvertDp
     * @return int
     */
    public static float pxToDp(Context context, float pxConvertDp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to a whole number, e.g. 31px at density 3 gives
        // 10.33 + 0.5 = 10.83, truncated to 10, returned as 10.0.
        return (int) (pxConvertDp / scale + 0.5f);
    }

    /**
     * dp到像素的转换
     *
     * @param context context
     * @param dpConvertPx dpConvertPx
     * @return int
     */
    public static float dpToPx(Context context, float dpConvertPx) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, truncated to 28.
        return (int) (dpConvertPx * scale + 0.5f);
    }

    /**
     * 由倍率换算为像素dp
     *
     * @param context context
     * @param dimension dimension
     * @param defDimension defDimension
     * @return int
     */
    public static float getPixelSize(Context context, String dimension, float defDimension) {
        if (TextUtils.isEmpty(dimension)) {
            return defDimension;
        }
        if (dimension.length() > 2 && dimension.endsWith("px")) {
            dimension = dimension.substring(0, dimension.length() - 2);
        }
        if (TextUtils.isEmpty(dimension)) {
            return defDimension;
        }
        try {
            // The parsed number goes through dpToPx even when written with px, so "12px" at
            // density 2 yields 24.
            return dpToPx(context, Float.valueOf(dimension));
        } catch (NumberFormatException e) {
            Logger.logDebug(UTILS_TAG, "number format error: " + e.getMessage());
            return defDimension;
        }
    }
}
