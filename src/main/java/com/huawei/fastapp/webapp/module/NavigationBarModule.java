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
 * app instance set navigation bar color
 */
public class NavigationBarModule extends QAModule {
    private static final String TAG = NavigationBarModule.class.getSimpleName();

    /**
     * service(appInstance) set navigationBarColor
     *
     * @param data     data
     * @param callback callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void setNavigationBarColor(String data, JSCallback callback) {
        // Empty data returns with no callback. Any exception, for example from parsing, is
        // reported to the callback as a failure.
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject dataObject = JSON.parseObject(data);
            String frontColor = dataObject.getString("frontColor");
            // frontColor is checked before backgroundColor, so only the first missing one is
            // reported.
            if (TextUtils.isEmpty(frontColor)) {
                callback.invoke(Result.builder().fail("frontColor is empty"));
                return;
            }
            String backgroundColor = dataObject.getString("backgroundColor");
            if (TextUtils.isEmpty(backgroundColor)) {
                callback.invoke(Result.builder().fail("backgroundColor is empty"));
                return;
            }
            // Both colors are passed on as the raw strings. No parsing happens here.
            ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true).getLifecycleListener()
                    .setPageValue(frontColor, backgroundColor);
            JSONObject jsonObject = new JSONObject();
            callback.invoke(Result.builder().success(jsonObject));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("setNavigationBarColor failed"));
        }
    }

    /**
     * service(appInstance) page set navigation title
     *
     * @param data     data
     * @param callback callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void setNavigationBarTitle(String data, JSCallback callback) {
        // Empty data ends without a callback. An empty title or any exception is reported.
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject dataObject = JSON.parseObject(data);
            String title = dataObject.getString("title");
            if (TextUtils.isEmpty(title)) {
                callback.invoke(Result.builder().fail("title is empty"));
                return;
            }
            ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true).getLifecycleListener()
                    .setPageStyle(title);
            JSONObject jsonObject = new JSONObject();
            callback.invoke(Result.builder().success(jsonObject));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("setNavigationBarTitle failed"));
        }
    }
}
