package com.huawei.fastapp.api.module.hwpush.handler;

import android.content.Context;

/**
 * Push message processing interface definition
 *
 */
public interface IPushMsgHandler {
    /**
     * Parse the push message.
     */
    void fillPushMsgBean(Context context);

    /**
     * Obtains the push notification ID.
     */
    int getPushMsgNotifyId();

    /**
     * Parse and process notifications.
     */
    void handleNotification(Context context);

    /**
     * Parse and process the push message.
     */
    void onHandler(Context context);

    /**
     * Check whether to display the notification.
     */
    boolean isShowNotification();
}
