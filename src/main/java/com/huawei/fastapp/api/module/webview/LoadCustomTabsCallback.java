/*
 * Reacts to an integer result code for a custom-tabs URL request. onResult logs the code and
 * reports it through the reporting adapter when one is registered. It then either fails the JS
 * callback or schedules LoadCustomTabsTask on the shared executor. The module, context, callback
 * and URL are captured at construction so that task can later pass them together to
 * proLoadCustomTabsUrl.
 */
package com.huawei.fastapp.api.module.webview;

import android.content.Context;

import com.huawei.fastapp.AppInfo9;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.Callback2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class LoadCustomTabsCallback implements Callback2<Integer> {

    public final WebViewModule module;
    public final Context context;
    public final JSCallback callback;
    public final String url;

    public LoadCustomTabsCallback(WebViewModule module, Context context, JSCallback callback, String url) {
        this.module = module;
        this.context = context;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onResult(Integer code) {
        FastLogUtils.d("SystemWebViewModule", "loadCustomTabsUrl in background:" + code);

        // The adapter may be absent; reporting is then skipped, but the branch below still runs.
        BiNormAdapter mBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (mBiNormAdapter != null) {
            mBiNormAdapter.reportBackgroundApiResult(context, AppInfo9.getInstance().getCurrentApp(),
                    "loadCustomTabsUrl", AppInfoUtils.getAppInfo(module.mQASDKInstance), code);
        }

        // Code 1 ends the request: the JS callback, if any, gets a "user reject" failure with code
        // 201, and nothing is loaded. Any other value, such as 0, goes on to load. A null code
        // throws on unboxing.
        if (code == 1) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("user reject", 201));
            }
            return;
        }
        // Loading runs on the executor, not the caller's thread; the task reads this object's
        // fields.
        ExecutorHolder.getExecutor().execute(new LoadCustomTabsTask(this));
    }
}
