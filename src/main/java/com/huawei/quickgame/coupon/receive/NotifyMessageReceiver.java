/*
 * Receives a broadcast, reads a JSON string from the pushMsg extra, parses it into a push data
 * object and passes it to the coupon-received manager only when its command matches and its
 * message type is 0. Read, parse and handling errors are logged and the message is dropped.
 */
package com.huawei.quickgame.coupon.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.CouponReceivedManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.quickgame.coupon.receive.bean.QuickGamePushData;

/**
* 优惠券到期提醒PUSH信息接收类
*/
public class NotifyMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFY_MSG = "NOTIFY_MSG";
    private static final String CMD = "miniGameWindow";
    private static final String TAG = "NotifyMessageReceiver";

    private void onReceivePush(Context context, Intent intent) {
        String pushData;
        // The extra is read in its own try that catches Throwable, so a malformed intent ends the
        // call after one log line.
        try {
            pushData = intent.getStringExtra("pushMsg");
        } catch (Throwable e) {
            FastLogUtils.eF(TAG, "intent has some error: " + e.getMessage());
            return;
        }
        try {
            if (pushData == null) {
                FastLogUtils.eF(TAG, "empty push msg.");
                return;
            }
            QuickGamePushData param = JSON.parseObject(pushData, QuickGamePushData.class);
            // Both cmd and param must be present; a message missing either one is logged and
            // ignored rather than dispatched.
            if (param == null || param.getParam() == null || param.getCmd() == null) {
                FastLogUtils.eF(TAG, "parse push param return null.");
                return;
            }
            // Only a cmd equal to CMD with msgType 0 is forwarded; for example, the same cmd with
            // msgType 1 is dropped without a log line.
            if (CMD.equals(param.getCmd()) && param.getParam().getMsgType() == 0) {
                CouponReceivedManager.getInstance().handleCouponReceivedPushMsg(param);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "handle push msg error: " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FastLogUtils.iF(TAG, "onReceive.");
        if (intent == null || context == null) {
            FastLogUtils.eF(TAG, "push receive error param");
            return;
        }
        // The intent is wrapped before its extras are read; only a database-open failure is caught
        // here, because onReceivePush catches other exceptions itself.
        SafeIntent safeIntent = new SafeIntent(intent);
        try {
            onReceivePush(context, safeIntent);
        } catch (SQLiteCantOpenDatabaseException e) {
            FastLogUtils.eF(TAG, "onReceivePush error.");
        }
    }
}
