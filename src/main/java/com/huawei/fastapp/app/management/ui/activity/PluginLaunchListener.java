/*
 * Receives the launch result for one add. On success it sends a start_service message whose reply
 * goes to PluginReplyListener; on failure it removes the timeout and settles the add as failed
 * with a toast. Its fields are package-private so PluginReplyListener can reach the same activity,
 * handle and plugin.
 */
package com.huawei.fastapp.app.management.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.plugin.LaunchServiceTask;
import com.huawei.fastapp.app.plugin.PluginHandle;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.plugin.PluginMessage;
import com.huawei.fastapp.utils.Logger2;

/**
 * 插件启动监听器，监听插件启动成功，失败的消息
 */
class PluginLaunchListener implements LaunchServiceTask.LaunchCallback {
    final FindManagerActivity activity;

    final FindManagerActivity.AddTimeoutTask addTimeoutTask;

    final PluginHandle pluginHandle;

    final PluginInfo pluginInfo;

    PluginLaunchListener(FindManagerActivity activity, FindManagerActivity.AddTimeoutTask addTimeoutTask,
                                 PluginHandle pluginHandle,
            PluginInfo pluginInfo) {
        this.activity = activity;
        this.addTimeoutTask = addTimeoutTask;
        this.pluginHandle = pluginHandle;
        this.pluginInfo = pluginInfo;
    }

    // 启动插件
    @Override
    public void onLaunchSuccess() {
        // The timeout keeps running until the start_service reply settles this add.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }

        // The message body is {"msgId":"start_service"}.
        JSONObject content = new JSONObject();
        content.put("msgId", "start_service");
        PluginMessage message = new PluginMessage(content);
        pluginHandle.sendMessage(message, new PluginReplyListener(this));
    }

    @Override
    public void onLaunchFailed(int errorCode) {
        Logger2.error("FindManagerActivity", "add plugin onLaunchError : " + errorCode);
        // The timeout is removed first so it no longer runs for this add, which is settled here
        // instead.
        MainThreadPoster.removeCallbacks(addTimeoutTask);
        activity.onAddResult(pluginHandle, pluginInfo, true);
    }
}
