/*
 * Exposes two script-callable methods that change the current page's background color and
 * background text style. Each method validates its one string parameter, checks the value against
 * the allowed form, then asks the page manager to apply it. A missing, non-string or empty
 * parameter is reported through the callback by the shared validator. Later validation failures
 * and page-manager failures are raised as AscfException and turned into a callback failure in a
 * single catch block, so each call ends in exactly one onSuccess or onFail.
 */
package com.huawei.ascf.api.background;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 小程序前后台管理模块实现
 */
@Module(name = "system.background")
public class BackgroundModule extends BaseModule
{
    private static final String TAG = "BackgroundModule";

    public BackgroundModule(String name)
    {
        super(name);
    }

    /**
     * 验证字符串参数
     *
     * @param jsonObject JSONObject
     * @param key        key
     * @return 合法性校验结果
     */
    private String validateStringParam(JSONObject jsonObject, String key, ErrorCode code,
            ICallback callback)
    {
        // opt returns null for an absent key, and JsonUtil.isNull decides which values count as
        // missing.
        Object value = jsonObject.opt(key);
        if (JsonUtil.isNull(value))
        {
            // Each failure path reports to the callback itself and returns null, so a caller that
            // gets null must return without calling the callback again.
            callback.onFail(code.createApiError(key + " is required"));
            return null;
        }
        if (!(value instanceof String))
        {
            callback.onFail(code.createApiError(key + " is not type string"));
            return null;
        }

        // value is already known to be a String here, so optString only reads it back.
        String res = jsonObject.optString(key);
        // An empty string such as "" passes the type check, so it is rejected here with the same
        // "is required" message as a missing key.
        if (TextUtils.isEmpty(res))
        {
            callback.onFail(code.createApiError(key + " is required"));
            return null;
        }

        return res;
    }

    /**
     * 设置背景颜色
     *
     * @param params   JSONObject
     * @param callback Callback
     */


    @JSMethod
    public void setBackgroundColor(JSONObject params, ICallback callback)
    {
        try
        {
            ErrorCode errCode = ErrorCode.PARAMETER_ERROR;
            String msgKey = "backgroundColor";
            String backgroundColor = validateStringParam(params, msgKey, errCode, callback);
            // The log runs before the null check, so a rejected parameter is logged as "null".
            AscfTrace.d(TAG, "BackgroundColor : " + backgroundColor);
            if (null == backgroundColor)
            {
                return;
            }
            if (!ColorUtil.isHexColor(backgroundColor))
            {
                throw errCode.createException(msgKey + " is invalid");
            }
            // mAppInstance comes from BaseModule. A false result means the page manager did not
            // apply the color.
            boolean res = mAppInstance.getPageManager().setBackgroundColor(backgroundColor);
            if (!res)
            {
                throw ErrorCode.SET_BACKGROUND_COLOR_ERROR.createException("setBackgroundColor error");
            }
            callback.onSuccess(null);
        }
        catch (AscfException ex)
        {
            AscfTrace.e(TAG, "setBackgroundColor failed!", ex);
            // The exception's own error code is used, so an invalid value reports PARAMETER_ERROR
            // and a page-manager failure reports SET_BACKGROUND_COLOR_ERROR.
            callback.onFail(ex.getErrorCode().createApiError(ex.getMessage()));
        }
    }

    /**
     * 设置背景字体样式
     *
     * @param params   JSONObject
     * @param callback Callback
     */

    @JSMethod
    public void setBackgroundTextStyle(JSONObject params, ICallback callback)
    {
        try
        {
            ErrorCode errCode = ErrorCode.PARAMETER_ERROR;
            String msgKey = "textStyle";
            String textStyle = validateStringParam(params, msgKey, errCode, callback);
            AscfTrace.d(TAG, "BackgroundTextStyle : " + textStyle);

            if (null == textStyle)
            {
                return;
            }

            // The match is exact and case-sensitive, so "Dark" or " light" is rejected as invalid.
            if (!("dark".equals(textStyle) || "light".equals(textStyle)))
            {
                throw errCode.createException(msgKey + " is invalid");
            }
            boolean res = mAppInstance.getPageManager().setBackgroundTextStyle(textStyle);
            if (!res)
            {
                throw ErrorCode.SET_BACKGROUND_TEXT_STYLE_ERROR.createException("setBackgroundTextStyle error");
            }
            callback.onSuccess(null);
        }
        catch (AscfException ex)
        {
            AscfTrace.e(TAG, "setBackgroundTextStyle failed!", ex);
            callback.onFail(ex.getErrorCode().createApiError(ex.getMessage()));
        }
    }

}
