package com.huawei.fastapp.webapp.module;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.webapp.bridge.WebAppSDkInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.taobao.weex.WXSDKInstance;

/**
 * Interface of app navigate
 */
public class AppNavigateModule extends QAModule {
    private static final String TAG = "AppNavigateModule";
    private static final String PACKAGE_NAME = "packageName";
    private static final String PATH = "path";
    private static final String EXTRA_DATA = "extraData";

    /**
     * Generate url for creating intent.
     *
     * @param packageName packageName to navigate to
     * @param path path to navigate to
     * @param data data to pass
     * @param srcPkgName source packageName
     * @return url
     */
    private String generateUrl(String packageName, String path, JSONObject data, String srcPkgName) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("hap");
        uriBuilder.authority("app");
        uriBuilder.appendPath(packageName);
        StringBuilder urlBuidler = new StringBuilder(uriBuilder.build().toString());
        // The path is appended as given, without percent-encoding, so a
        // '?' already in path counts as an open query below.
        if (path != null) {
            urlBuidler.append("/");
            urlBuidler.append(path);
        }
        String url = urlBuidler.toString();
        // A '?' carried in by path means later parameters must join with '&' rather than open a
        // second query.
        int paramsLocation = url.indexOf("?");
        if (data != null) {
            if (data.size() > 0) {
                if (paramsLocation > 0) {
                    urlBuidler.append("&");
                } else {
                    urlBuidler.append("?");
                    // Records that a query now exists, so srcPkgName is joined with '&' below.
                    paramsLocation = urlBuidler.length() - 1;
                }
                urlBuidler.append("extraData=");
                urlBuidler.append(Uri.encode(data.toJSONString()));
            }
        }
        // srcPkgName is always appended, and always as the last parameter.
        if (paramsLocation > 0) {
            urlBuidler.append("&");
            urlBuidler.append("srcPkgName=");
            urlBuidler.append(srcPkgName);
        } else {
            urlBuidler.append("?");
            urlBuidler.append("srcPkgName=");
            urlBuidler.append(srcPkgName);
        }
        return urlBuidler.toString();
    }

    /**
     * navigate to another app.
     *
     * @param options parameters passed by front-end app
     * @param callback js callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void navigateToQuickapp(JSONObject options, JSCallback callback) {
        // Without packageName the call returns and the callback is never invoked.
        if (options == null || !options.containsKey(PACKAGE_NAME)) {
            return;
        }
        String path = null;
        if (options.containsKey(PATH)) {
            path = options.getString(PATH);
        }
        JSONObject extraData = null;
        if (options.containsKey(EXTRA_DATA)) {
            extraData = options.getJSONObject(EXTRA_DATA);
        }
        FastSDKInstance instance = null;
        // Only a FastSDKInstance provides the package info and platform config used below; any
        // other instance returns with no callback.
        if (mQASDKInstance instanceof FastSDKInstance) {
            instance = (FastSDKInstance) mQASDKInstance;
        }
        if (instance == null) {
            return;
        }
        Context context = instance.getUIContext();
        if (context == null) {
            return;
        }
        String srcPkgName = instance.getPackageInfo().getPackageName();
        String url = generateUrl(options.getString(PACKAGE_NAME), path, extraData, srcPkgName);

        ModuleLoader platform = instance.getPlatformConfig();
        // With no platform config the callback is never invoked.
        if (null != platform) {
            try {
                platform.navigateToApp(context, srcPkgName, Uri.parse(url));
                callback.invoke(Result.builder().success());
            } catch (Exception e) {
                callback.invoke(Result.builder().fail("navigate to app error"));
            }
        }
    }

    /**
     * exit app.
     *
     * @param callback js callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void navigatorExit(JSCallback callback) {
        WXSDKInstance instance = null;
        // Only a WebAppSDkInstance can exit here; otherwise the call returns with no callback.
        if (mQASDKInstance instanceof WebAppSDkInstance) {
            instance = (WebAppSDkInstance) mQASDKInstance;
        }
        if (instance == null) {
            return;
        }
        Context context = instance.getUIContext();
        if (context == null) {
            return;
        }
        try {
            SystemUtils3.castTo(context, Activity.class, false).finish();
            callback.invoke(Result.builder().success());
        } catch (Exception e) {
            new StringBuilder().append("Fail to exit app, msg: ").append(e.getMessage());
            callback.invoke(Result.builder().fail("Fail to exit app."));
        }
    }

    /**
     * exit app when it was opened from another app.
     *
     * @param callback js callback
     */
    @JSMethod(uiThread = true, promise = false)
    public void navigateBackQuickapp(JSONObject options, JSCallback callback) {
        WebAppSDkInstance instance = null;
        if (mQASDKInstance instanceof WebAppSDkInstance) {
            instance = (WebAppSDkInstance) mQASDKInstance;
        }
        if (instance == null) {
            return;
        }
        Context context = instance.getUIContext();
        if (context == null) {
            return;
        }
        // Finishes the activity only when the loader marked the app as launched by another app;
        // otherwise the caller gets a failure reporting that the app was not opened from another app.
        if (instance.launchedByOtherApp) {
            Activity activity = (Activity) SystemUtils3.castTo(context, Activity.class, false);
            activity.finish();
            callback.invoke(Result.builder().success());
        } else {
            callback.invoke(Result.builder().fail("This app is not opened from other app."));
        }
    }
}
