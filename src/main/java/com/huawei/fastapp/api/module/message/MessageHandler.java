package com.huawei.fastapp.api.module.message;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * short massage process
 *
 */
public class MessageHandler {
    private static final String TAG = "MessageHandler";

    private static final String ACTION_SENT_SMS = "SENT_SMS_ACTION";

    private static final String ACTION_DELIVERED_SMS = "DELIVERED_SMS_ACTION";

    /**
     * store send broadcast receiver
     */
    private BroadcastReceiver receiver;

    /**
     * SendStatusListener get call result
     */
    private SendStatusListener listener;

    /**
     * Each call builds a new receiver and overwrites the stored one. Each receiver passes itself
     * to the listener, so every registered receiver can be unregistered there.
     */
    private PendingIntent createSentIntent(Context context) {
        receiver = new MessageBroadcastReceiver();

        // 发送PendingIntent被调用的意图intent
        Intent sendIntent = new Intent(ACTION_SENT_SMS);
        try {
            // Limiting the intent to this app's package keeps the sent-status broadcast inside the
            // app. If the package cannot be set, the intent stays implicit.
            sendIntent.setPackage(context.getApplicationContext().getPackageName());
        } catch (IllegalArgumentException e) {
            // the intent is used without an explicit package
        }
        // 注册一个PendingIntent
        PendingIntent sendPintent =
            ActivityUtils.getBroadcastPendingIntent(context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The receiver only accepts broadcasts from senders holding the permission built from this
        // package name.
        context.registerReceiver(receiver, new IntentFilter(ACTION_SENT_SMS),
            context.getPackageName() + ".MESSAGE_SENDSTATUS_BROADCAST", null);
        return sendPintent;
    }

    /**
     * sender short message
     * 
     * @throws IllegalArgumentException phone number or content mistake
     */
    public void sendSms(final Context context, String content, String phoneNumber) {
        // A null context returns without sending anything and without any listener callback.
        if (context == null) {
            return;
        }
        // One PendingIntent with request code 0 and FLAG_UPDATE_CURRENT is shared by every part.
        // Each part's result comes back as its own broadcast to the same receiver.
        PendingIntent sendPintent = createSentIntent(context);
        SmsManager smsManager = SmsManager.getDefault();

        // split long content into several messages
        List<String> divideContents = smsManager.divideMessage(content);
        for (String text : divideContents) {
            smsManager.sendTextMessage(phoneNumber, null, text, sendPintent, null);
        }
    }

    public void setListener(SendStatusListener listener) {
        this.listener = listener;
    }

    /**
     * short message receiver
     *
     */
    public class MessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only ACTION_SENT_SMS, so the delivered branch is never reached
            // through that registration.
            if (ACTION_SENT_SMS.equals(action)) {
                // 短信处理结果
                if (getResultCode() == Activity.RESULT_OK) {
                    if (listener != null) {
                        // Passes back this receiver so the listener can unregister it.
                        listener.success(this);
                    }
                } else {
                    if (listener != null) {
                        listener.fail(this);
                    }
                    FastLogUtils.print2Ide(Log.ERROR, "send error. errorCode:" + getResultCode());
                }
            } else if (ACTION_DELIVERED_SMS.equals(action)) {
                // delivery callback
            }
        }
    }

    /**
     * send result call back data interface
     *
     */
    public interface SendStatusListener {
        /**
         * 消息发送成功
         *
         * @param receivers 广播实体
         */
        void success(BroadcastReceiver... receivers);

        /**
         * 消息发送失败
         *
         * @param receivers 广播实体
         */
        void fail(BroadcastReceiver... receivers);
    }
}
