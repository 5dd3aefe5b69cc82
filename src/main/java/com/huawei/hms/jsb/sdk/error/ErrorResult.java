/*
 * Builds and reads the JSON result strings passed back to the JS side. Every result is an object
 * with errCode and errMsg, and may carry a data or extras payload. The payload is nested as an
 * object when it parses as one and is otherwise kept as a plain string. Codes come either as
 * separate values or as the Pair constants defined in JSBError. A JSONException is logged and
 * whatever was built so far is still returned.
 */
package com.huawei.hms.jsb.sdk.error;

import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.jsb.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造错误结果
 */
public class ErrorResult {
    /**
     * 结果code码
     */
    public static final String KEY_ERROR_CODE = "errCode";

    /**
     * 错误消息
     */
    public static final String KEY_ERROR_MSG = "errMsg";

    /**
     * 创建错误结果
     *
     * @param errCode 错误码
     * @param errMessage 错误消息
     * @return 结果
     */
    public static String createResult(int errCode, String errMessage) {
        JSONObject errRes = new JSONObject();
        try {
            errRes.put(KEY_ERROR_CODE, errCode);
            // With org.json, a null errMessage removes the key, so the result can lack errMsg.
            errRes.put(KEY_ERROR_MSG, errMessage);
        } catch (JSONException ex) {
            Logger.e("SDK", "createResult failed.", ex);
        }
        // This is returned even after a logged JSONException, so callers always receive a string,
        // though some keys may be missing.
        return errRes.toString();
    }

    /**
     * 创建成功结果
     *
     * @param data 数据
     * @return 结果
     */
    public static String createSuccessResult(String data) {
        JSONObject errRes = new JSONObject();
        try {
            errRes.put(KEY_ERROR_CODE, JSBError.SUCCESS);
            errRes.put(KEY_ERROR_MSG, JSBError.SUCCESS_RESULT);
            // Null or empty data adds no data key, which gives just
            // {"errCode":0,"errMsg":"success"}.
            if (!TextUtils.isEmpty(data)) {
                try {
                    // A payload that parses as an object is nested, so "{\"id\":1}" yields data
                    // {"id":1}. A plain string such as "abc" or a JSON array fails here and falls
                    // back to being stored as a string.
                    errRes.put("data", new JSONObject(data));
                } catch (JSONException ex) {
                    errRes.put("data", data);
                }
            }
        } catch (JSONException ex) {
            Logger.e("SDK", "createSuccessResult JSONException:", ex);
        }
        return errRes.toString();
    }

    /**
     * 获取错误码
     *
     * @param errorInfo 错误信息
     * @return 错误码
     */
    public static int getErrorCode(String errorInfo) {
        // The value stays -1 when errorInfo is not a JSON object or has no errCode convertible to
        // int. For example, {"errCode":700001} gives 700001.
        int errCode = -1;
        try {
            JSONObject result = new JSONObject(errorInfo);
            errCode = result.getInt(KEY_ERROR_CODE);
        } catch (JSONException ex) {
            Logger.e("SDK", "getErrorCode failed.", ex);
        }
        return errCode;
    }

    /**
     * 返回错误码和错误消息
     *
     * @param errInfo 错误码和错误消息
     * @return 错误码和错误消息
     */
    public static String createResult(Pair<Integer, String> errInfo) {
        JSONObject errRes = new JSONObject();
        try {
            // errInfo must be non-null, because only JSONException is caught. For example,
            // JSBError.INVOKE_REMOTE_ERROR gives {"errCode":700001,"errMsg":"invoke remote
            // error"}.
            errRes.put(KEY_ERROR_CODE, errInfo.first);
            errRes.put(KEY_ERROR_MSG, errInfo.second);
        } catch (JSONException ex) {
            Logger.e("SDK", "createResult failed.", ex);
        }
        return errRes.toString();
    }

    /**
     * 返回错误码和错误消息
     *
     * @param errInfo 错误码和错误消息
     * @param extras 扩展内容
     * @return 错误码和错误消息
     */
    public static String createResult(Pair<Integer, String> errInfo, String extras) {
        JSONObject errRes = new JSONObject();
        try {
            errRes.put(KEY_ERROR_CODE, errInfo.first);
            errRes.put(KEY_ERROR_MSG, errInfo.second);
            if (!TextUtils.isEmpty(extras)) {
                try {
                    // The same nesting rule as for data in createSuccessResult applies, but under
                    // the key extras.
                    errRes.put("extras", new JSONObject(extras));
                } catch (JSONException ex) {
                    errRes.put("extras", extras);
                }
            }
        } catch (JSONException ex) {
            Logger.e("SDK", "createResult failed.", ex);
        }
        return errRes.toString();
    }
}
