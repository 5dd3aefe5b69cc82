/*
 * Background task that reads the stored whitelist JSON, takes its version and sends the whitelist
 * request. It attaches a WhiteListCallback that reads this task's context, latch, caller callback
 * and isFailedLast flag, so these fields carry the request's state to its result.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.server.WhiteListRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;

public class WhiteListRequestTask implements Runnable {

    public final Context context;
    public final boolean forceUpdate;
    public final CountDownLatch latch;
    public final UpdateResultCallback callBack;
    public final boolean isFailedLast;

    public WhiteListRequestTask(final Context context, final boolean forceUpdate,
                                final CountDownLatch latch, final UpdateResultCallback callBack, final boolean isFailedLast) {
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.latch = latch;
        this.callBack = callBack;
        this.isFailedLast = isFailedLast;
    }

    @Override
    public void run() {
        // 读取本地保存的白名单版本号并发送请求
        String localConfigV = FastAppPreferenceManager.getInstance(context).getStringByProvider(
                "key_fasy_app_whitelist", "");
        JSONObject whiteObjectV;
        // Stays at the default version when the stored string parses to null or an empty object,
        // or fails to parse; a stored object without "version" makes version null.
        String version = WhiteListUpdater.VALUE_DEFAULT_VERSION;
        try {
            whiteObjectV = JSON.parseObject(localConfigV);
            if (whiteObjectV == null || whiteObjectV.size() == 0) {
                version = WhiteListUpdater.VALUE_DEFAULT_VERSION;
            } else {
                version = whiteObjectV.getString("version");
            }
        } catch (JSONException e1) {
            FastLogUtils.eF("CheckUpdate", "json form error ");
        }
        // 强制更新时请求默认版本，统计仍使用本地版本
        String requestVersion = forceUpdate ? WhiteListUpdater.VALUE_DEFAULT_VERSION : version;
        WhiteListRequest.newInstance(context).requestConfig(requestVersion, new WhiteListCallback(this, version));
    }
}
