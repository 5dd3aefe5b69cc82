/*
 * Forwards page appearance requests from JavaScript to the host component's lifecycle listener.
 * Most methods cast mQASDKInstance to HostComponent with ActivityUtils.castTo, call one listener
 * method, and report success with an empty object or a failure. setBackgroundColor and
 * setBackgroundTextStyle validate their input first. They report through two helpers that write
 * the message into the shared errMsg object. getTitleColor is the only method that returns data,
 * namely the current page's background color.
 */
package com.huawei.fastapp.webapp.module;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.HostComponent;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;

/**
 * change page ui
 */
public class PageUiModule extends QAModule {
    /**
     * One object is reused by every helper call. Its errMsg key is overwritten each time instead
     * of a new object being built.
     */
    private JSONObject errMsg = new JSONObject();

    /**
     * Sends the message as a failure, wrapped as {"errMsg": message} in the shared object.
     */
    private void handleFailCallBack(JSCallback handler, String message) {
        errMsg.put("errMsg", message);
        handler.invoke(Result.builder().fail(errMsg));
    }

    /**
     * Success also carries its text under the errMsg key, for example {"errMsg":
     * "setBackgroundColor: success"}.
     */
    private void handleSuccessCallBack(JSCallback handler, String message) {
        errMsg.put("errMsg", message);
        handler.invoke(Result.builder().success(errMsg));
    }

    /**
     * service(appInstance) page get navi bar color
     *
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void getTitleColor(JSCallback callback) {
        // Runs off the UI thread. Every path checks callback for null before invoking it.
        try {
            // A non-host instance fails with a specific message instead of reaching the cast
            // below.
            if (!(mQASDKInstance instanceof HostComponent)) {
                if (callback != null) {
                    callback.invoke(Result.builder()
                            .fail("mQASDKInstance can not cast to AppInstance"));
                }
                return;
            }
            // The value comes from the current page's background color. A null current page raises
            // NullPointerException, which the catch reports as "unknown error".
            String titleColor = ((HostComponent) mQASDKInstance)
                    .getLifecycleListener().getCurrentPage().getBackgroundColor();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("titleColor", titleColor);
            if (callback != null) {
                callback.invoke(Result.builder().success(jsonObject));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("unknown error"));
            }
        }
    }

    /**
     * service(appInstance) hide navi bar loading
     *
     * @param callback JSCallback
     */
    @JSMethod(promise = false, uiThread = true)
    public void hideNavigationBarLoading(JSCallback callback) {
        try {
            // Every exception in this call is reported as "unknown error" through the catch.
            ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().onPageDestroy();
            JSONObject jsonObject = new JSONObject();
            callback.invoke(Result.builder().success(jsonObject));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * service(appInstance) setBackgroundColor
     *
     * @param jsonObject JSONObject
     * @param callback   JSCallback
     */
    @JSMethod(promise = false)
    public void setBackgroundColor(JSONObject jsonObject, JSCallback callback) {
        String bgColor = jsonObject.getString("backgroundColor");
        // default color is #CACACA
        String color = Attributes.getString(bgColor, "#CACACA");
        // Color.parseColor throws IllegalArgumentException for an unparsable string. That is
        // mapped to the fail callback.
        int bgColorRes;
        try {
            // For example, "#CACACA" parses to 0xFFCACACA. Both #RRGGBB and #AARRGGBB forms and
            // named colors such as "red" are accepted.
            bgColorRes = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            handleFailCallBack(callback, "setBackgroundColor:fail, invalid backgroundColor");
            return;
        }
        // Only ClassCastException is turned into a failure callback here. Other exceptions from
        // the listener call are not caught.
        try {
            ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().setPageState(bgColorRes);
            handleSuccessCallBack(callback, "setBackgroundColor: success");
        } catch (ClassCastException e) {
            handleFailCallBack(callback, "setBackgroundColor:fail, unknown error");
        }
    }

    /**
     * service(appInstance) setBackgroundTextStyle
     *
     * @param jsonObject JSONObject
     * @param callback   JSCallback
     */
    @JSMethod(promise = false)
    public void setBackgroundTextStyle(JSONObject jsonObject, JSCallback callback) {
        // A null object, a missing key and a non-string value all get the same failure. For
        // example, {"textStyle": 1} is rejected here.
        if (jsonObject == null || !jsonObject.containsKey("textStyle")
                || !(jsonObject.get("textStyle") instanceof String)) {
            handleFailCallBack(callback, "setBackgroundTextStyle:fail, invalid textStyle");
            return;
        }
        String textColor = jsonObject.getString("textStyle");
        String styleResult = Attributes.getString(textColor);
        // Only the exact strings "light" and "dark" are passed on. Any other result fails with the
        // invalid textStyle message.
        if ("light".equals(styleResult) || "dark".equals(styleResult)) {
            try {
                // As in setBackgroundColor, only ClassCastException is caught around the listener
                // call.
                ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                        .getLifecycleListener().setPageTitle(styleResult);
                handleSuccessCallBack(callback, "setBackgroundTextStyle:success");
            } catch (ClassCastException e) {
                handleFailCallBack(callback, "setBackgroundTextStyle:fail, unknown error");
            }
        } else {
            handleFailCallBack(callback, "setBackgroundTextStyle:fail, invalid textStyle");
        }
    }

    /**
     * service(appInstance) show navi bar loading
     *
     * @param callback JSCallback
     */
    @JSMethod(uiThread = true, promise = false)
    public void showNavigationBarLoading(JSCallback callback) {
        try {
            // Any exception, including one from the cast, is reported as "unknown error".
            ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().notifyPageReady();
            JSONObject jsonObject = new JSONObject();
            callback.invoke(Result.builder().success(jsonObject));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * service(appInstance) start pull down refresh
     *
     * @param callback JSCallback
     */
    @JSMethod(uiThread = true, promise = false)
    public void startPullDownRefresh(JSCallback callback) {
        try {
            ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().notifyPageShown();
            JSONObject jsonObject = new JSONObject();
            callback.invoke(Result.builder().success(jsonObject));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * service(appInstance) stop pull down refresh
     *
     * @param callback JSCallback
     */
    @JSMethod(uiThread = true, promise = false)
    public void stopPullDownRefresh(JSCallback callback) {
        try {
            ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().stopPullDownRefresh();
            JSONObject jsonObject = new JSONObject();
            callback.invoke(Result.builder().success(jsonObject));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }
}
