/*
 * Exposes date and number formatting to JavaScript as `system.util`, each in a callback form and a
 * synchronous form that returns a string. Every method maps the JSON params onto a FormatDataBean
 * with fastjson and requires a non-empty "format" value. It builds a formatter from the bean,
 * parses the value (a long of milliseconds for dates, a double for numbers) and formats it.
 * Parameter problems use code 202 and formatting failures use code 200. The callback methods send
 * these as Result failures, while the sync methods return a "code:NNN，message" string in place of
 * the formatted text.
 */
package com.huawei.fastapp.api.module.formatutils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.text.Format;

@Module(name = "system.util", registerType = BatchMode.BATCH,globalRegistration=true)
public class FormatUtilsModule extends QAModule {

    private static final String TAG = "FormatUtilsModule";

    /**
     * 格式化时间
     *
     * @param params 参数
     * @param callback 回调
     */
    @JSMethod(targetType = TargetType.MODULE, target = "system.util",uiThread = false)
    public void dateFormat(JSONObject params, JSCallback callback) {
        // A null params object cannot be mapped to a bean, so it is rejected with 202 before any
        // parsing.
        if (params == null) {
            callback.invoke(Result.builder().fail("params error：params is null", 202));
            return;
        }

        FormatDataBean dataBean;
        try {
            // fastjson maps the keys "format", "language", "country" and "style" onto the bean's
            // properties; a type mismatch throws and is reported with the exception message.
            dataBean = params.toJavaObject(FormatDataBean.class);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "dateFormat ：json format error" + e.getMessage());
            callback.invoke(Result.builder().fail("params error：json format error" + e.getMessage(), 202));
            return;
        }
        if (dataBean == null) {
            callback.invoke(Result.builder().fail("params error：json format bean is null", 202));
            return;
        }

        // Despite the variable name, this is the bean's "format" value, which carries the epoch
        // milliseconds as a decimal string such as "0".
        String time = dataBean.getFormat();

        if (TextUtils.isEmpty(time)) {
            callback.invoke(Result.builder().fail("params error：‘time’ is null", 202));
            return;
        }
        // The formatter always uses the FULL date style; language and country select its locale,
        // defaulting to the device locale when absent.
        Format dataFormat = dataBean.getDateFormat();
        try {
            // DateFormat.format accepts a Number as epoch milliseconds. A non-numeric string such
            // as "abc" makes parseLong throw NumberFormatException, which, as an
            // IllegalArgumentException subclass, lands in the first catch.
            String formatResult = dataFormat.format(Long.parseLong(time));
            callback.invoke(Result.builder().success(formatResult));
        } catch (IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "dateFormat ：the Format cannot format the given object");
            callback.invoke(Result.builder().fail("format error：the Format cannot format the given object", 200));
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "dateFormat ：format time error");
            callback.invoke(Result.builder().fail("format error：format time error", 200));
        }
    }

    /**
     * 格式化数字
     *
     * @param params 参数
     * @param callback 回调
     */
    @JSMethod(targetType = TargetType.MODULE, target = "system.util",uiThread = false)
    public void numberFormat(JSONObject params, JSCallback callback) {
        if (params == null) {
            callback.invoke(Result.builder().fail("params error：params is null", 202));
            return;
        }

        FormatDataBean dataBean;
        try {
            dataBean = params.toJavaObject(FormatDataBean.class);
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("params error：json format error" + e.getMessage(), 202));
            FastLogUtils.eF(TAG, "numberFormat ：json format error" + e.getMessage());
            return;
        }
        if (dataBean == null) {
            callback.invoke(Result.builder().fail("params error：json format bean is null", 202));
            return;
        }

        // The "format" key holds the number to format as text, for example "0.256".
        String time = dataBean.getFormat();

        if (TextUtils.isEmpty(time)) {
            callback.invoke(Result.builder().fail("params error：'format' is null", 202));
            return;
        }
        Format numberFormat = null;
        try {
            // A currency code rejected by Currency.getInstance throws IllegalArgumentException and
            // is reported as 202. A fraction digit string outside int range also lands in that
            // branch, because NumberFormatException subclasses IllegalArgumentException.
            numberFormat = dataBean.getNumberFormat();
        } catch (IllegalArgumentException e) {
            callback.invoke(Result.builder().fail("params error：currencyCode is not a supported ISO 4217 code", 202));
            FastLogUtils.eF(TAG, "numberFormat ：currencyCode is not a supported ISO 4217 code");
            return;
        } catch (NullPointerException e) {
            callback.invoke(Result.builder().fail("params error：currencyCode is null , language or country is null", 202));
            FastLogUtils.eF(TAG, "numberFormat ：currencyCode is null , language or country is null");
            return;
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("get numberFormat error", 200));
            FastLogUtils.eF(TAG, "numberFormat : get numberFormat error");
            return;
        }
        if (numberFormat == null) {
            callback.invoke(Result.builder().fail("get numberFormat error", 200));
            return;
        }

        try {
            // For example "0.256" with the PERCENT option in en_US formats as "26%", since the
            // percent format shows no fraction digits by default.
            String formatResult = numberFormat.format(Double.parseDouble(time));
            callback.invoke(Result.builder().success(formatResult));
        } catch (NumberFormatException e) {
            callback.invoke(Result.builder().fail("params error：‘format’ does not contain a parsable", 202));
            FastLogUtils.eF(TAG, "numberFormat ：‘format’ does not contain a parsable");

        } catch (IllegalArgumentException e) {
            callback.invoke(Result.builder().fail("format error：the Format cannot format the given object", 200));
            FastLogUtils.eF(TAG, "numberFormat ：the Format cannot format the given object");
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("format error", 200));
            FastLogUtils.eF(TAG, "numberFormat : format error");
        }
    }

    /**
     * 格式化时间
     *
     */
    @JSMethod(targetType = TargetType.MODULE, target = "system.util",uiThread = false)
    public String syncDateFormat(JSONObject params) {
        // The sync variants return errors in the same string channel as results, prefixed with
        // "code:" and the numeric code.
        if (params == null) {
            return "code:202，params error：params is null";
        }

        FormatDataBean dataBean;
        try {
            dataBean = params.toJavaObject(FormatDataBean.class);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "syncDateFormat ：json format error" + e.getMessage());
            return "code:202，params error：json format error" + e.getMessage();
        }
        if (dataBean == null) {
            return "code:202，params error：json format bean is null";

        }

        String time = dataBean.getFormat();

        if (TextUtils.isEmpty(time)) {
            return "code:202，params error：’time‘ is null";
        }
        // Same locale and FULL style handling as dateFormat; only the way the result is reported
        // differs.
        Format dataFormat = dataBean.getDateFormat();
        try {
            // A non-numeric value reaches the IllegalArgumentException branch through
            // NumberFormatException, exactly as in dateFormat.
            return dataFormat.format(Long.parseLong(time));
        } catch (IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "syncDateFormat ：the Format cannot format the given object");
            return "code:200，format error：the Format cannot format the given object";
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "syncDateFormat ：format time error");
            return "code:200，format error：format time error";
        }
    }

    /**
     * 格式化数字
     *
     */
    @JSMethod(targetType = TargetType.MODULE, target = "system.util",uiThread = false)
    public String syncNumberFormat(JSONObject params) {
        if (params == null) {
            return "code:202，params error：params is null";
        }

        FormatDataBean dataBean;
        try {
            dataBean = params.toJavaObject(FormatDataBean.class);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "syncNumberFormat ：json format error" + e.getMessage());
            return "code:202，params error：json format error" + e.getMessage();
        }
        if (dataBean == null) {
            return "code:202，params error：json format bean is null";

        }

        String time = dataBean.getFormat();

        if (TextUtils.isEmpty(time)) {
            return "code:202，params error：'format' is null";
        }
        Format numberFormat = null;
        try {
            // Exceptions map to the same codes as in numberFormat. The generic branch returns
            // "init numberFormat error" here instead of "get numberFormat error".
            numberFormat = dataBean.getNumberFormat();
        } catch (IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "syncNumberFormat ：currencyCode is not a supported ISO 4217 code");
            return "code:202，params error：currencyCode is not a supported ISO 4217 code";
        } catch (NullPointerException e) {
            FastLogUtils.eF(TAG, "syncNumberFormat ：currencyCode is null , language or country is null");
            return "code:202，params error：currencyCode is null , language or country is null";
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "syncNumberFormat ：get numberFormat error");
            return "code:200，init numberFormat error";
        }

        // Every failure while building the formatter has already returned, so numberFormat is set
        // when this line runs.
        try {
            return numberFormat.format(Double.parseDouble(time));
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "syncNumberFormat ：‘format’ does not contain a parsable");
            return "code:202，params error：‘format’ does not contain a parsable";

        } catch (IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "syncNumberFormat ：the Format cannot format the given object");
            return "code:200，format error：the Format cannot format the given object";
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "syncNumberFormat ：format error");
            return "code:200，format error";
        }
    }


}
