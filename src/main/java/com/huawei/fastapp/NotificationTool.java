/*
 * Delivers a push message for an installed quick app, either as a system notification or by
 * handing it to a separate shell app, and records delivered messages. notifyAuto picks the route:
 * when the shell for the package is installed with template version 2 or higher,
 * sendToShellQuickApp is used, otherwise sendNotification. The shell route reports back through a
 * callback and falls back to notifyApp, and so to sendNotification, for any result code other than
 * 0 or 1. Both routes build an RpkMessage of type 2 from the installed-app record and store it via
 * MsgStorageHelper.
 */
package com.huawei.fastapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.notification.CommonFastAppNotificationBuilder;
import com.huawei.fastapp.api.module.notification.GotoPageActivity;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 通知工具, 负责应用通知推送, 把收到的消息保存到数据库, 并把消息展示出来
 */
public class NotificationTool {
    public static final String TAG = "NotificationTool";

    /**
     * Goes straight to sendNotification and is the fallback the shell callback uses, so every
     * check there runs again.
     */
    public static void notifyApp(Context context, String pkg, String url, String title, String content) {
        sendNotification(context, pkg, url, title, content);
    }

    /**
     * Each failed step (permission, app lookup, notification manager) ends the call silently, with
     * nothing shown or stored.
     */
    public static void sendNotification(Context context, String pkg, String url, String title,
                                        String content) {
        // 动态权限控制
        if (!new DynamicPermission(context).checkPermission(pkg, "NOTIFYCATION")) {
            return;
        }
        // The installed-app record supplies the channel name and the fields copied into the
        // message, so an unknown package gets no notification.
        InstalledAppItem item = FastAppDBManager.getInstance(context).getInstalledAppByPkg(pkg);
        if (null == item) {
            return;
        }
        // 构建Channel
        NotificationManager notificationManager = NotificationHelper.getNotificationManager(context, pkg,
                item.getName(), false);
        if (null == notificationManager) {
            return;
        }
        // 构建消息体
        final RpkMessage rpkMessage = new RpkMessage(title, content, url, pkg);
        rpkMessage.copyFromItem(item);
        rpkMessage.setMsgType(2);
        rpkMessage.setTime(System.currentTimeMillis());

        Intent gotoPageIntent = new Intent();
        // 设置类名
        gotoPageIntent.setClass(context, GotoPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", url);
        bundle.putString("pkgName", pkg);
        // Passes the same id as the message stored below, so the opened page can refer to that
        // stored record.
        bundle.putString("msg_id", rpkMessage.getMsgId());
        // The PendingIntent built next uses current millis mod 1000000 as its request code, so
        // 1700000123456 gives 123456, which always fits in an int. The notification is posted with
        // tag pkg and id 0, so a newer one for the same package replaces the one already shown.
        gotoPageIntent.putExtras(bundle);
        // 跳转页面的PendingIntent
        PendingIntent pendingIntent = ActivityUtils.getActivityPendingIntent(context,
                (int) ((System.currentTimeMillis()) % 1000000), gotoPageIntent,
                PendingIntent.FLAG_ONE_SHOT, PendingIntent.FLAG_IMMUTABLE);
        // 构建消息体
        android.app.Notification notification = new CommonFastAppNotificationBuilder(context)
                .setItem(item).setChannelId(pkg).setContentIntent(pendingIntent).setTitle(
                        title).setText(content).build2();
        //推送消息展示
        notificationManager.notify(pkg, 0, notification);
        // 消息体存储
        if (ConfigManager.getInstance(context).isEnabled()) {
            // Storage happens only after posting, and only when ConfigManager reports it enabled.
            MsgStorageHelper.insertSubscribeMsg(context, rpkMessage);
        }
    }

    /**
     * A null context returns before either route, since both need it for lookups.
     */
    public static void notifyAuto(Context context, String pkg, String url, String title,
                                  String content) {
        if (null == context) {
            return;
        }

        // 判断是否安装了quickAppShell
        // 如果quickAppShell其版本号大于等于2, 则使用其进行消息推送, 否则直接发送通知
        if (AppUtils.isShellApkInstalled(context, pkg) && AppUtils.getTemplateVersion(context,
                AppUtils.getShellApkPackageName(pkg)) >= 2) {
            sendToShellQuickApp(context, pkg, url, title, content);
        } else {
            sendNotification(context, pkg, url, title, content);
        }
    }

    public static void sendToShellQuickApp(final Context context, final String pkg,
                                           final String url, final String title, final String content) {
        FastLogUtils.iF(TAG, "sendToShellQuickApp");
        // Unlike the callback's default case, a missing app here only logs and sends no fallback
        // notification.
        InstalledAppItem item = FastAppDBManager.getInstance(context).getInstalledAppByPkg(pkg);
        if (null == item) {
            FastLogUtils.eF(TAG, "not found app");
            return;
        }
        // 构建消息
        final RpkMessage rpkMessage = new RpkMessage();
        rpkMessage.setRpkPackageName(pkg);
        // The id comes from the package and the send time and is also sent as msgId, so the shell
        // and the stored record share it.
        rpkMessage.setMsgId(MsgStorageHelper.buildMsgId(pkg, System.currentTimeMillis()));
        rpkMessage.copyFromItem(item);
        rpkMessage.setMsgType(2);
        rpkMessage.setPushTitle(title);
        rpkMessage.setPushDesc(content);
        rpkMessage.setPushJumpUrl(url);

        JSONObject obj = new JSONObject();
        obj.put("packageName", pkg);
        obj.put("pushTitle", title);
        obj.put("pushDesp", content);
        obj.put("clickAction", url);
        // 向quickAppShell发送数据
        obj.put("isInWhiteList", false);
        obj.put("msgId", rpkMessage.getMsgId());
        obj.put("deeplinkUrl", "hwfastapp://" + pkg);

        // Code 0 stores the message, stamped with the time the result arrives, without the
        // ConfigManager check sendNotification makes. Code 1 does nothing. Any other code posts a
        // notification through notifyApp, which builds a fresh RpkMessage with its own id.
        ResultCodeCallback callback = new ResultCodeCallback() {
                // quickAppShell 的回调
                @Override
                public void onResult(int code, String pushDesp) {
                    FastLogUtils.iF(TAG,
                            "sendToShellQuickApp result, code: " + code + ", message: " + pushDesp);
                    switch (code) {
                        case 0:
                            // 赋上当前时间
                            rpkMessage.setTime(System.currentTimeMillis());
                            MsgStorageHelper.insertSubscribeMsg(context, rpkMessage);
                            break;
                        // 不需要通知
                        case 1:
                            break;
                        default:
                            notifyApp(context, pkg, url, title, content);
                    }
                }
            };
        // The JSON is serialized to a string before the shell manager receives it together with
        // the callback.
        ShellNotificationManager.getInstance().sendPushNotification(context, pkg, obj.toJSONString(),
                callback);
    }
}
