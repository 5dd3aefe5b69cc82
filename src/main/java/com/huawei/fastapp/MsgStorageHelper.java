/*
 * Stores, deletes and reads quick-app messages held in two database tables, one for subscribe
 * messages and one for app messages, through MsgBoxDbLogic. Insert and delete calls queue a task
 * on the background executor and return at once, so their effects may not be visible when they
 * return. The query methods run on the calling thread and return the rows directly. Inserts also
 * keep each table under a size cap, notify observers of the matching content Uri and mark the
 * message unread.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import com.huawei.fastapp.app.msgbox.db.MsgBoxDbLogic;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;
import java.util.Random;

/**
 * msg storage helper
 *
 */

public class MsgStorageHelper {

    public static final int TYPE_SUBSCRIBE = 0;

    public static final int TYPE_APP = 1;

    public static final int FLAG_TWO = 2;

    public static final int FLAG_THREE = 3;

    public static final int MAX_MSG_COUNT = 999;

    public static final int TRIM_MSG_COUNT = 200;

    public static final String TAG = "MsgStorageHelper";

    /**
     * Built once when the class loads, from the host package name. The insert task notifies this
     * Uri after a subscribe message is written.
     */
    public static final Uri SUBSCRIBE_URI = Uri.parse("content://"
         + FastAppManager.getPackageName() + ".provider/subscribe_msg_table");

    public static final Uri APP_URI = Uri.parse("content://"
         + FastAppManager.getPackageName() + ".provider/app_msg_table");

    /**
     * The id has the form packageName_time_suffix, with a suffix from 0 to 999. For example,
     * package "p" at time 5000 may give "p_5000_17".
     */
    public static String buildMsgId(String packageName, long time) {
        return packageName + "_" + time + "_" + new Random().nextInt(1000);
    }

    /**
     * 根据msgId删除应用消息
     * @param context context
     * @param msgId msgId
     */
    public static void deleteAppMsg(final Context context, final String msgId) {
        FastLogUtils.iF(TAG, "deleteAppMsgByMsgId start");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MsgBoxDbLogic.getInstance(context).deleteMsg("app_msg_table", "msg_id", msgId);
                FastLogUtils.iF(TAG, "deleteAppMsgByMsgId finish");
            }
        };
        BackgroundExecutor.getTaskExecutor().execute(runnable);
    }

    /**
     * 根据包名删除所有消息
     * @param context context
     * @param rpkPackageName 包名
     */
    public static void deleteMsgByPackage(final Context context, final String rpkPackageName) {
        FastLogUtils.iF(TAG, "deleteMsgByPackageName start");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both tables are cleared for the package inside one background task.
                MsgBoxDbLogic.getInstance(context).deleteMsg("subscribe_msg_table", "rpk_package_name", rpkPackageName);
                MsgBoxDbLogic.getInstance(context).deleteMsg("app_msg_table", "rpk_package_name", rpkPackageName);
                FastLogUtils.iF(TAG, "deleteMsgByPackageName finish");
            }
        };
        BackgroundExecutor.getTaskExecutor().execute(runnable);
    }

    /**
     * 根据msgId删除服务消息
     * @param context context
     * @param msgId msgId
     */
    public static void deleteSubscribeMsg(final Context context, final String msgId) {
        FastLogUtils.iF(TAG, "deleteSubscribeMsgByMsgId start");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MsgBoxDbLogic.getInstance(context).deleteMsg("subscribe_msg_table", "msg_id", msgId);
                FastLogUtils.iF(TAG, "deleteSubscribeMsgByMsgId finish");
            }
        };
        BackgroundExecutor.getTaskExecutor().execute(runnable);
    }

    /**
     * 插入服务消息
     * @param context context
     * @param message message
     */
    public static void insertSubscribeMsg(final Context context, final RpkMessage message) {
        FastLogUtils.iF(TAG, "insertSubscribeMsg start");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // With the feature switch off the task ends here: nothing is inserted, trimmed,
                // notified or marked unread.
                if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
                    return;
                }
                String tableName;
                // Only type 0 goes to the subscribe table. Every other type, not just TYPE_APP,
                // goes to the app table, even though the method is named for subscribe messages.
                if (message.getMsgType() == TYPE_SUBSCRIBE) {
                    tableName = "subscribe_msg_table";
                } else {
                    tableName = "app_msg_table";
                }
                MsgBoxDbLogic.getInstance(context).insertMsg(tableName, message);

                // 最大条数删除
                if (MsgBoxDbLogic.getInstance(context).queryMsgNum(tableName)
                     > MAX_MSG_COUNT) {
                    // Runs once the count passes 999. At 1000 rows the 200 oldest are asked for
                    // removal, leaving 800 if all of them go.
                    MsgBoxDbLogic.getInstance(context)
                         .deleteOldestMsg(tableName, TRIM_MSG_COUNT);
                }

                // 通知数据变化
                if (message.getMsgType() == TYPE_SUBSCRIBE) {
                    // Notifying after the write and the trim lets observers re-query a table that
                    // already holds the new row.
                    context.getContentResolver().notifyChange(SUBSCRIBE_URI, null);
                } else {
                    context.getContentResolver().notifyChange(APP_URI, null);
                }
                new RedDotProxy().markMessageUnread(
                     context, message.getMsgId(), message.getMsgType(),
                     message.getMsgTemplateId());
                FastLogUtils.iF(TAG, "insertSubscribeMsg finish");
            }
        };
        BackgroundExecutor.getTaskExecutor().execute(runnable);
    }

    /**
     * query app message
     * @param context context
     * @param args args
     * @return List
     */
    public static List<RpkMessage> queryAppMsgs(Context context, String args) {
        FastLogUtils.iF(TAG, "queryAppMsgOrderByTime start");
        // Runs synchronously on the caller's thread, so it blocks that thread on the database;
        // args is passed through unchanged.
        return MsgBoxDbLogic.getInstance(context)
            .queryMsgOrderByTime("app_msg_table", args);
    }

    /**
     * query subscribe message
     * @param context context
     * @param args args
     * @return List
     */
    public static List<RpkMessage> querySubscribeMsgs(Context context, String args) {
        FastLogUtils.iF(TAG, "querySubscribeMsgOrderByTime start");
        return MsgBoxDbLogic.getInstance(context)
            .queryMsgOrderByTime("subscribe_msg_table", args);
    }
}
