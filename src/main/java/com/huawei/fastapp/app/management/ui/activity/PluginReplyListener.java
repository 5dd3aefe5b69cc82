/*
 * Settles an add from the plugin's start_service reply, going by the result code read from the
 * reply data. Code "0" stores the plugin, releases the handle, shows it as added, forgets the
 * pending task, broadcasts BROADCAST_PLUGIN_ADDED and reports status "1". A null reply, code "-2"
 * and any other code all settle as failure without a toast; only the last also sends BI event 14
 * with the code.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.Intent;

import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.app.bi.BiReporter2;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.plugin.LaunchServiceTask;
import com.huawei.fastapp.app.plugin.PluginLauncher;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.plugin.PlatformMessage;
import com.huawei.fastapp.utils.Logger2;

/**
 * 订阅插件返回监听器，通过监听订阅插件返回消息，
 * 启动service服务，处理插件列表页订阅结果
 *
 */
class PluginReplyListener implements LaunchServiceTask.MessageReplyCallback {
    final PluginLaunchListener launchListener;

    PluginReplyListener(PluginLaunchListener launchListener) {
        this.launchListener = launchListener;
    }

    @Override
    public void onMessageReply(PlatformMessage reply) {
        Logger2.info("FindManagerActivity", "onReplyMessage(),start_service:" + reply);
        if (ActivityUtils.isActivityInvalid(launchListener.activity)) {
            return;
        }
        // A null reply is handled as a failure without a BI report.
        if (reply == null) {
            launchListener.activity.onAddResult(launchListener.pluginHandle,
                    launchListener.pluginInfo, false);
            return;
        }

        String returnMsg = PluginLauncher.getResultCode(reply.getData());

        if ("0".equals(returnMsg)) {
            // The plugin is saved before the handle is released and the adapter updated.
            launchListener.activity.pluginInfoManager.savePlugin(launchListener.pluginInfo);
            launchListener.pluginHandle.release();
            launchListener.activity.adapter.onPluginAdded(launchListener.pluginInfo);
            // After this the still-posted timeout finds the task gone and does nothing.
            launchListener.activity.forgetPendingTask(launchListener.pluginHandle);
            LocalBroadcastHelper.getInstance(launchListener.activity)
                    .sendBroadcast(new Intent("BROADCAST_PLUGIN_ADDED"));
            String status = "1";
            launchListener.activity.reportSubscribe("subscribe",
                    launchListener.pluginInfo.getPackageName(), status);
        } else if ("-2".equals(returnMsg)) {
            launchListener.activity.onAddResult(launchListener.pluginHandle,
                    launchListener.pluginInfo, false);
        } else {
            launchListener.activity.onAddResult(launchListener.pluginHandle,
                    launchListener.pluginInfo, false);
            SceneInfo sceneInfo = new SceneInfo();
            sceneInfo.setDpPackageName(launchListener.pluginInfo.getPackageName());
            BiReporter2.getInstance().report(launchListener.activity, sceneInfo,
                    14, returnMsg);
        }
    }
}
