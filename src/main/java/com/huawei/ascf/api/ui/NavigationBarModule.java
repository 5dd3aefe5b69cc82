/*
 * Exposes two script APIs that change the current page's navigation bar through the app instance's
 * PageManager: its title, and its text and background colors. Both first pass their string
 * arguments through validateStringParam, which reports any failure on the callback itself and
 * returns null, so each caller only has to stop on null. The boolean returned by the PageManager
 * call then decides between onSuccess with no data and a SET_NAVIGATION_BAR_*_ERROR failure.
 */
package com.huawei.ascf.api.ui;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.utils.ColorResolveUtils;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NavigationBarUtil;
import com.huawei.ascf.framework.runtime.PageManager;

import org.json.JSONObject;

/**
 * 修改页面顶部标题
 */
@Module(name = "system.navigationbar")
public class NavigationBarModule extends BaseModule {
    private static final String TAG = "NavigationBarModule";

    /**
     * NavigationBarModule 构造方法
     *
     * @param appId appId
     */
    public NavigationBarModule(String appId) {
        super(appId);
    }

    /**
     * Accepts only a present String value that is not empty. For example, {"title": 123} fails
     * with "title is not type string", while a missing or null value (per JsonUtil.isNull) or ""
     * fails with "title is required". Exactly one onFail is sent before null is returned.
     */
    private String validateStringParam(JSONObject jsonObject, String name, ErrorCode errorCode,
                                       ICallback callback) {
        Object value = jsonObject.opt(name);
        if (JsonUtil.isNull(value)) {
            callback.onFail(errorCode.createApiError(name + " is required"));
            return null;
        }
        if (!(value instanceof String)) {
            callback.onFail(errorCode.createApiError(name + " is not type string"));
            return null;
        }

        String result = jsonObject.optString(name);
        if (TextUtils.isEmpty(result)) {
            callback.onFail(errorCode.createApiError(name + " is required"));
            return null;
        }
        return result;
    }

    /**
     * 动态设置当前页面标题
     *
     * @param jsonObject JSONObject
     * @param asyncCallback ICallback
     */
    @JSMethod
    public void setNavigationBarTitle(JSONObject jsonObject, ICallback asyncCallback) {
        String title = validateStringParam(jsonObject, "title", ErrorCode.PARAMETER_ERROR, asyncCallback);
        if (title == null) {
            return;
        }

        PageManager pageManager = mAppInstance.getPageManager();
        // A missing PageManager is reported with the same error and message as a rejected title
        // update.
        if (pageManager == null) {
            asyncCallback.onFail(ErrorCode.SET_NAVIGATION_BAR_TITLE_ERROR.createApiError(
                    "setNavigationBarTitle error"));
            return;
        }

        if (pageManager.setNavigationBarTitle(title)) {
            asyncCallback.onSuccess(null);
        } else {
            asyncCallback.onFail(ErrorCode.SET_NAVIGATION_BAR_TITLE_ERROR.createApiError(
                    "setNavigationBarTitle error"));
        }
    }

    /**
     * 动态设置当前页面的背景色。
     *
     * @param jsonObject JSONObject
     * @param asyncCallback ICallback
     */
    @JSMethod
    public void setNavigationBarColor(JSONObject jsonObject, ICallback asyncCallback) {
        try {
            ErrorCode parameterError = ErrorCode.PARAMETER_ERROR;
            // Both strings are checked for presence and type before any color format check, so a
            // missing frontColor is reported even when backgroundColor is also bad.
            String frontColor = validateStringParam(jsonObject, "frontColor", parameterError, asyncCallback);
            if (frontColor == null) {
                return;
            }
            String backgroundColor = validateStringParam(jsonObject, "backgroundColor", parameterError, asyncCallback);
            if (backgroundColor == null) {
                return;
            }

            // frontColor must pass NavigationBarUtil.isSupportedColor exactly as given; unlike
            // backgroundColor, it is not converted first.
            if (!NavigationBarUtil.isSupportedColor(frontColor)) {
                asyncCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("frontColor is invalid"));
                return;
            }

            // backgroundColor is converted with ColorResolveUtils.toHexColor. The converted value,
            // not the original, must pass ColorUtil.isHexColor, and it is also the value handed to
            // the PageManager.
            backgroundColor = ColorResolveUtils.toHexColor(backgroundColor);
            if (!ColorUtil.isHexColor(backgroundColor)) {
                asyncCallback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("backgroundColor is invalid"));
                return;
            }

            if (mAppInstance.getPageManager().setNavigationBarColor(frontColor, backgroundColor)) {
                asyncCallback.onSuccess(null);
            } else {
                asyncCallback.onFail(ErrorCode.SET_NAVIGATION_BAR_COLOR_ERROR.createApiError(
                        "setNavigationBarColor error"));
            }
        } catch (Exception e) {
            // Any exception from the checks, the color helpers or the PageManager becomes a
            // SET_NAVIGATION_BAR_COLOR_ERROR that carries the exception message.
            asyncCallback.onFail(ErrorCode.SET_NAVIGATION_BAR_COLOR_ERROR.createApiError(
                    e.getMessage()));
        }
    }
}
