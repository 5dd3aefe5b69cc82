package com.huawei.quickapp.framework.common;

import android.content.Context;

/**
 * The engine's name for com.taobao.weex.common.INotificationBarSetter, which holds its members.
 */
public interface INotificationBarSetter extends com.taobao.weex.common.INotificationBarSetter {
    /**
     * Cancels the notification as cancelNotification does, but leaves its permission guide in place.
     */
    void cancelNotificationKeepDialog(int requestID, Context context);
}
