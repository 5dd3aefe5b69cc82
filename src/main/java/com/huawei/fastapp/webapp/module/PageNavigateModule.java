/*
 * Bridges JavaScript page navigation calls to the lifecycle listener of the host component. Each
 * method parses its JSON string, reads delta or url, calls the matching listener method, and turns
 * its boolean result into success with an empty object or a failure. With empty data, navigateBack
 * uses a delta of 1, while the other methods return without invoking the callback. Every exception
 * is caught and reported as a failure. The message is "unknown error" in most methods and
 * "unknown" in redirectTo and switchTab.
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.HostComponent;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * navigate between pages
 */
public class PageNavigateModule extends QAModule {
    private static final String TAG = PageNavigateModule.class.getSimpleName();
    /**
     * Applied only when data is empty. Parsed data always replaces it.
     */
    private static final int DEFAULT_DELTA = 1;

    /**
     * navigate back
     *
     * @param data     data
     * @param callback callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void navigateBack(String data, JSCallback callback) {
        try {
            int delta = DEFAULT_DELTA;
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataObject = JSON.parseObject(data);
                // fastjson's getIntValue gives 0 for a missing key. So data of "{}" passes a delta
                // of 0, not the default 1.
                delta = dataObject.getIntValue("delta");
            }
            // Any exception raised while obtaining the host component, its listener or the
            // navigation result is handled by the catch below.
            if (ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().navigateBack(delta)) {
                JSONObject jsonObject = new JSONObject();
                callback.invoke(Result.builder().success(jsonObject));
            } else {
                callback.invoke(Result.builder().fail("navigateBack error"));
            }
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * service(appInstance) page navigate to target page
     *
     * @param data     data
     * @param callback callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void navigateTo(String data, JSCallback callback) {
        // Empty data returns without a callback. Here an exception fails with "unknown
        // error".
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject dataObject = JSON.parseObject(data);
            // A missing url is passed on as null. It is the listener that then decides success or
            // failure.
            String urlPath = dataObject.getString("url");
            // Only navigateTo checks the instance type explicitly and gives this specific message.
            // The other methods rely on castTo and the catch block.
            if (!(mQASDKInstance instanceof HostComponent)) {
                callback.invoke(Result.builder()
                        .fail("mQASDKInstance can not cast to AppInstance"));
                return;
            }
            // A false return is reported as "page is not found". The same message is used for
            // reLaunch, redirectTo and switchTab.
            if (((HostComponent) mQASDKInstance)
                    .getLifecycleListener().navigateToPage(urlPath)) {
                JSONObject jsonObject = new JSONObject();
                callback.invoke(Result.builder().success(jsonObject));
            } else {
                callback.invoke(Result.builder().fail("page is not found"));
            }
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * service(appInstance) page relaunch to target page
     *
     * @param data     data
     * @param callback callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void reLaunch(String data, JSCallback callback) {
        try {
            // Empty data ends the call with no callback at all, so the script is never answered.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject dataObject = JSON.parseObject(data);
            String urlPath = dataObject.getString("url");
            if (ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().reLaunch(urlPath)) {
                JSONObject jsonObject = new JSONObject();
                callback.invoke(Result.builder().success(jsonObject));
            } else {
                callback.invoke(Result.builder().fail("page is not found"));
            }
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("unknown error"));
        }
    }

    /**
     * service(appInstance) page redirect to target page
     *
     * @param data     data
     * @param callback callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void redirectTo(String data, JSCallback callback) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject dataObject = JSON.parseObject(data);
            String urlPath = dataObject.getString("url");
            if (ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().redirectTo(urlPath)) {
                JSONObject jsonObject = new JSONObject();
                callback.invoke(Result.builder().success(jsonObject));
            } else {
                callback.invoke(Result.builder().fail("page is not found"));
            }
        } catch (Exception e) {
            // The message is "unknown" here, not "unknown error" as in navigateBack, navigateTo
            // and reLaunch. Code that matches on the message text must allow for both.
            callback.invoke(Result.builder().fail("unknown"));
        }
    }

    /**
     * service(appInstance) jump to target page in tabBar
     *
     * @param data     data
     * @param callback callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void switchTab(String data, JSCallback callback) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject dataObject = JSON.parseObject(data);
            String urlPath = dataObject.getString("url");
            if (ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true)
                    .getLifecycleListener().switchTab(urlPath)) {
                JSONObject jsonObject = new JSONObject();
                callback.invoke(Result.builder().success(jsonObject));
            } else {
                callback.invoke(Result.builder().fail("page is not found"));
            }
        } catch (Exception e) {
            // Same short "unknown" message as redirectTo.
            callback.invoke(Result.builder().fail("unknown"));
        }
    }

}
