/*
 * Runs one whitelist update check. It reads the stored whitelist JSON from SettingsStore, takes
 * its version field as the local version, and sends a WhiteListRequest. The result is handled by a
 * WhiteListResponseCallback bound to this task. That callback reads the public final fields
 * directly, so they are the state shared between request and response.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.server.WhiteListRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;

/**
 * 更新白名单列表的异步任务
 */
public class WhiteListUpdateTask implements Runnable {
    /**
     * 上下文对象
     */
    public final Context context;
    /**
     * 强制更新
     */
    public final boolean forceUpdate;
    /**
     * 请求失败时是否是最后一次请求
     */
    public final boolean isFailedLast;
    /**
     * 异步信号量
     */
    public final CountDownLatch latch;
    /**
     * 请求结果回调
     */
    public final ViewVisibilityListener callBack;

    /**
     * Parameter order differs from field order: latch comes before callBack, and isFailedLast
     * comes last.
     */
    public WhiteListUpdateTask(final Context context, final boolean forceUpdate, final CountDownLatch latch,
        final ViewVisibilityListener callBack, final boolean isFailedLast) {
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.latch = latch;
        this.callBack = callBack;
        this.isFailedLast = isFailedLast;
    }

    @Override
    public void run() {
        String whiteListStr = SettingsStore.getInstance(context)
            .getStringByProvider("key_fasy_app_whitelist", "");
        // Stays at the default when the stored string parses to null or to an empty object, or
        // when parsing throws; a parse error is only logged and does not stop the request.
        String localVersion = WhiteListUpdater.VALUE_DEFAULT_VERSION;
        try {
            JSONObject whiteListObject = JSON.parseObject(whiteListStr);
            if (whiteListObject != null && whiteListObject.size() != 0) {
                localVersion = whiteListObject.getString("version");
            }
        } catch (JSONException parseException) {
            FastLogUtils.eF(WhiteListUpdater.LOG_TAG, "json form error ");
        }
        // A forced update sends the default version instead of the local one, while the callback
        // still receives the real local version for its own handling.
        WhiteListRequest.newInstance(context).requestConfig(forceUpdate ? WhiteListUpdater.VALUE_DEFAULT_VERSION : localVersion, new WhiteListResponseCallback(this, localVersion));
        new StringBuilder().append("checkWhitelistUpdate isOvertime= true").append(localVersion);
    }
}
