/*
 * Handler that delivers cached responses to the ServerTask it was built for, by logging the
 * request method and calling task.notifyResult.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import android.os.Handler;
import android.os.Message;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

class TaskCacheHandler extends Handler {
    private static final String TAG = "ServerAgentImpl";
    private ServerTask task;

    public TaskCacheHandler(ServerTask serverTask) {
        task = serverTask;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages whose obj is not a ResponseBean, null included, are ignored without logging.
        if (msg.obj != null && msg.obj instanceof ResponseBean) {
            ServerReqKitLog.LOG.i(TAG, "handleMessage, notify from cache:" + RequestBean.getMethod_(task.getRequest()));
            task.notifyResult((ResponseBean) msg.obj);
        }
    }
}
