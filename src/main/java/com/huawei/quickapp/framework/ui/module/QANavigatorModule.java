/*
 * Script calls go to one of two targets: page calls (title, status bar, navigation bar, menu bar,
 * unload alert, finish, route reads) go to the instance's page-info setters, while item, push, pop
 * and full-screen calls go to the static nav-bar setter from QASDKEngine. A call that takes a
 * callback reports through answer, which turns the setter's boolean into a success or failure
 * result. A call without a callback does nothing when its setter is absent. Window flags and
 * scrolling act directly on the instance's activity and root view, and the getters return null or
 * 0 when the instance or setter is missing.
 */
package com.huawei.quickapp.framework.ui.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.common.IActivityPageInfoSetter;
import com.huawei.quickapp.framework.common.IActivityPageInfoSetterPlus;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * The "navigator" module: a page's script reads its route and window, and sets its bars, through the
 * page's own setters (the instance's page-info setters) and the activity's navigation-bar setter that
 * the loader hands to QASDKEngine. A call that no setter takes fails with code 200.
 */
public class QANavigatorModule extends QAModule {
    /**
     * The code that answer puts on every failure result.
     */
    private static final int ERROR_CODE = 200;

    private static final String NO_SETTER = "no page to take the call";

    /**
     * Null when the module has no instance yet. Each caller checks for null before using the
     * setter.
     */
    private IActivityPageInfoSetter pageInfo() {
        return mQASDKInstance == null ? null : mQASDKInstance.getActivityPageInfoSetter();
    }

    /**
     * Null in the same way as pageInfo. Callers without a callback then drop the call with no
     * reply.
     */
    private IActivityPageInfoSetterPlus pageInfoPlus() {
        return mQASDKInstance == null ? null : mQASDKInstance.getActivityPageInfoSetterPlus();
    }

    /**
     * A null callback drops the outcome. A failure's message is the method name plus " failed", so
     * a refused push gives "push failed" with code 200.
     */
    private static void answer(JSCallback callback, boolean done, String method) {
        if (callback == null) {
            return;
        }
        callback.invoke(done ? Result.builder().success() : Result.builder().fail(method + " failed", ERROR_CODE));
    }

    @JSMethod
    public void setNavBarTitle(String param, JSCallback callback) {
        // The setter is called only when present. A false return from it is reported as a failure,
        // just like a missing setter.
        IActivityPageInfoSetter setter = pageInfo();
        answer(callback, setter != null && setter.setNavBarTitle(param), "setNavBarTitle");
    }

    @JSMethod
    public void setNavBarLeftItem(String param, JSCallback callback) {
        // This setter comes from a static accessor, not from mQASDKInstance, so these calls work
        // even when the module has no instance.
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        answer(callback, setter != null && setter.setNavBarLeftItem(param), "setNavBarLeftItem");
    }

    @JSMethod
    public void setNavBarRightItem(String param, JSCallback callback) {
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        answer(callback, setter != null && setter.setNavBarRightItem(param), "setNavBarRightItem");
    }

    @JSMethod
    public void setNavBarMoreItem(String param, JSCallback callback) {
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        answer(callback, setter != null && setter.setNavBarMoreItem(param), "setNavBarMoreItem");
    }

    @JSMethod
    public void clearNavBarLeftItem(String param, JSCallback callback) {
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        answer(callback, setter != null && setter.clearNavBarLeftItem(param), "clearNavBarLeftItem");
    }

    @JSMethod
    public void clearNavBarRightItem(String param, JSCallback callback) {
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        answer(callback, setter != null && setter.clearNavBarRightItem(param), "clearNavBarRightItem");
    }

    @JSMethod
    public void clearNavBarMoreItem(String param, JSCallback callback) {
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        answer(callback, setter != null && setter.clearNavBarMoreItem(param), "clearNavBarMoreItem");
    }

    /**
     * The hidden text becomes the bar's "visible" value as a string: "true" (any case) gives
     * {"visible":"false"}, and any other text, null included, gives {"visible":"true"}.
     */
    @JSMethod
    public void setNavBarHidden(String hidden, String animated) {
        IActivityPageInfoSetterPlus setter = pageInfoPlus();
        if (setter != null) {
            JSONObject bar = new JSONObject();
            bar.put("visible", String.valueOf(!Boolean.parseBoolean(hidden)));
            setter.setNavigationBar(bar.toJSONString());
        }
    }

    @JSMethod
    public void setNavigationBar(String param) {
        IActivityPageInfoSetterPlus setter = pageInfoPlus();
        if (setter != null) {
            setter.setNavigationBar(param);
        }
    }

    @JSMethod
    public void setMenubarData(String param) {
        IActivityPageInfoSetterPlus setter = pageInfoPlus();
        if (setter != null) {
            setter.setMenubarData(param);
        }
    }

    @JSMethod
    public void enableAlertBeforeUnload(String param) {
        IActivityPageInfoSetterPlus setter = pageInfoPlus();
        if (setter != null) {
            setter.setEnableAlertBeforeUnload(param);
        }
    }

    @JSMethod
    public void disableAlertBeforeUnload() {
        IActivityPageInfoSetterPlus setter = pageInfoPlus();
        if (setter != null) {
            setter.setDisableAlertBeforeUnload();
        }
    }

    @JSMethod
    public void setStatusBarColor(String param, JSCallback callback) {
        IActivityPageInfoSetter setter = pageInfo();
        answer(callback, setter != null && setter.setStatusBar(param), "setStatusBarColor");
    }

    @JSMethod
    public void push(String param, JSCallback callback) {
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        // push always passes true as the setter's second argument.
        answer(callback, setter != null && setter.push(param, true), "push");
    }

    @JSMethod
    public void pop(String param, JSCallback callback) {
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        answer(callback, setter != null && setter.pop(param), "pop");
    }

    /**
     * finishPage's result is not reported here. close below does report it.
     */
    @JSMethod
    public void finish() {
        IActivityPageInfoSetter setter = pageInfo();
        if (setter != null) {
            setter.finishPage();
        }
    }

    @JSMethod
    public void exitFullscreen(JSCallback callback) {
        IActivityNavBarSetter setter = QASDKEngine.getActivityNavBarSetter();
        answer(callback, setter != null && setter.exitFullScreen(), "exitFullscreen");
    }

    /**
     * {"secure": true} keeps the page's window out of screenshots and recordings; false lets them in.
     */
    @JSMethod
    public void setSecure(String param) {
        // Only an Activity context has a window to flag. Without one, or with empty param, the
        // window's flags are left as they are.
        Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
        if (!(context instanceof Activity) || TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject options = JSON.parseObject(param);
        // getBooleanValue reads an absent "secure" as false, so {} or {"secure": false} clears the
        // flag.
        if (options != null && options.getBooleanValue("secure")) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Scrolls the page's root view to {"left", "top"} (pixels).
     */
    @JSMethod
    public void scrollTo(String param) {
        View root = mQASDKInstance == null ? null : mQASDKInstance.getRootView();
        // getIntValue reads a missing key as 0, so {"top": 200} scrolls to (0, 200).
        JSONObject options = TextUtils.isEmpty(param) ? null : JSON.parseObject(param);
        if (root != null && options != null) {
            root.scrollTo(options.getIntValue("left"), options.getIntValue("top"));
        }
    }

    /**
     * Scrolls the page's root view by {"left", "top"} (pixels).
     */
    @JSMethod
    public void scrollBy(String param) {
        View root = mQASDKInstance == null ? null : mQASDKInstance.getRootView();
        // The offsets add to the current scroll: from (0, 200), {"top": 50} moves to (0, 250).
        JSONObject options = TextUtils.isEmpty(param) ? null : JSON.parseObject(param);
        if (root != null && options != null) {
            root.scrollBy(options.getIntValue("left"), options.getIntValue("top"));
        }
    }

    /**
     * The page's meta ({"viewport": {...}}) goes to the meta module's viewport.
     */
    @JSMethod
    public void setPageMeta(String param, JSCallback callback) {
        JSONObject meta = TextUtils.isEmpty(param) ? null : JSON.parseObject(param);
        // Without a viewport object the callback gets "setPageMeta failed" and the viewport is not
        // touched.
        if (meta == null || meta.getJSONObject("viewport") == null) {
            answer(callback, false, "setPageMeta");
            return;
        }
        // A new meta module is given this module's instance, and the viewport object goes back to
        // text because setViewport parses a string. Success is reported after setViewport returns,
        // even when it skipped an empty width.
        QAMetaModule metaModule = new QAMetaModule();
        metaModule.setQASDKInstance(mQASDKInstance);
        metaModule.setViewport(meta.getJSONObject("viewport").toJSONString());
        answer(callback, true, "setPageMeta");
    }

    /**
     * No loader of this build shows a skeleton screen, so there is none to hide.
     */
    @JSMethod
    public void hideSkeleton() {
    }

    /**
     * Opening another app's page from the navigator has no host here: the fail callback answers.
     */
    @JSMethod
    public void open(JSONObject param, JSCallback success, JSCallback fail) {
        // The success callback is not called. fail gets "open failed" with code 200.
        answer(fail, false, "open");
    }

    @JSMethod
    public void close(JSONObject param, JSCallback success, JSCallback fail) {
        // close reports finishPage's own boolean: success on true, and fail with "close failed" on
        // false or when there is no setter.
        IActivityPageInfoSetter setter = pageInfo();
        boolean done = setter != null && setter.finishPage();
        answer(done ? success : fail, done, "close");
    }

    @JSMethod(uiThread = false, promise = false)
    public JSONObject getPageRouteQuery() {
        // Null when there is no instance or no setter. The route getters below follow the same
        // rule.
        IActivityPageInfoSetter setter = pageInfo();
        return setter == null ? null : setter.getPageQuery();
    }

    @JSMethod(uiThread = false, promise = false)
    public String getPageRouterAction() {
        IActivityPageInfoSetter setter = pageInfo();
        return setter == null ? null : setter.getPageRouterAction();
    }

    @JSMethod(uiThread = false, promise = false)
    public String getPageRouterUri() {
        IActivityPageInfoSetter setter = pageInfo();
        return setter == null ? null : setter.getPageRouterUri();
    }

    @JSMethod(uiThread = false, promise = false)
    public String getPagerRoutePath() {
        IActivityPageInfoSetter setter = pageInfo();
        return setter == null ? null : setter.getPagePath();
    }

    @JSMethod(uiThread = false, promise = false)
    public String getPagerRouteName() {
        IActivityPageInfoSetter setter = pageInfo();
        return setter == null ? null : setter.getPageName();
    }

    @JSMethod(uiThread = false, promise = false)
    public String getPagerRouteComponent() {
        IActivityPageInfoSetter setter = pageInfo();
        return setter == null ? null : setter.getComponent();
    }

    @JSMethod(uiThread = false, promise = false)
    public String getScreenOrientation() {
        IActivityPageInfoSetter setter = pageInfo();
        return setter == null ? null : setter.getScreenOrientation();
    }

    @JSMethod(uiThread = false, promise = false)
    public int getWindowWidth() {
        // Both window sizes come from the instance and are 0 without one.
        return mQASDKInstance == null ? 0 : mQASDKInstance.getWeexWidth();
    }

    @JSMethod(uiThread = false, promise = false)
    public int getWindowHeight() {
        return mQASDKInstance == null ? 0 : mQASDKInstance.getWeexHeight();
    }

    @JSMethod(uiThread = false, promise = false)
    public int getStatusBarHeight() {
        // Looks up the platform's status-bar height dimension by name. getIdentifier returns 0
        // when the name is not found, which gives a height of 0.
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
