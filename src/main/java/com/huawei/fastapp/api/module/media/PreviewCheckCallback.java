/*
 * Handles the integer result of a background-call check for image preview. It reports the result
 * to the BI adapter when one is registered, then, unless the result is 1, queues a
 * PreviewImageTask on the shared work executor. The module, context, image object and JS callback
 * captured at construction are read later by that task on a worker thread.
 */
package com.huawei.fastapp.api.module.media;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.Callback2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.AppInfo9;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * 后台调用情况回调函数
 */
public class PreviewCheckCallback implements Callback2<Integer> {

    /**
     * 上下文
     */
    public final Context context;

    /**
     * module
     */
    public final MediaModule module;

    /**
     * 对象，带 uris 等属性
     */
    public final JSONObject object;

    /**
     * js callback
     */
    public final JSCallback callback;

    /**
     * 构造
     *
     * @param pmodule 传入module
     * @param pcontext 传入上下文，用于上报
     * @param pobject 传输图片对象，带上图片的 uris
     * @param pcallback js callback
     */
    public PreviewCheckCallback(MediaModule pmodule, Context pcontext, JSONObject pobject, JSCallback pcallback) {
        this.module = pmodule;
        this.context = pcontext;
        this.object = pobject;
        this.callback = pcallback;
    }


    @Override
    public void onResult(Integer res) {
        new StringBuilder().append("previewImage in background:").append(res);
        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        // With no adapter registered, reporting is skipped but the preview decision below still
        // runs.
        if (adapter != null) {
            adapter.reportBackgroundCall(context, AppInfo9.getInstance().getAppId(), "previewImage",
                AppInfoUtils.getAppInfo(module.mQASDKInstance), res);
        }

        // A result of 1 ends here with no preview queued, while any other value goes on. A null
        // result throws NullPointerException when it is unboxed for this comparison.
        if (res == 1) {
            return;
        }

        Runnable runnable = new PreviewImageTask(this);
        ExecutorHolder.getWorkExecutor().execute(runnable);
    }
}
