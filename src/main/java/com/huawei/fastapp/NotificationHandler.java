/*
 * Contract for handling a notification-setting event for a row and for showing a notification for
 * an app given by id, title, icon and deep link.
 */
package com.huawei.fastapp;

import android.content.Context;

/**
 * 消息设置事件处理
 */
public interface NotificationHandler{
    void dispatchEvent(Context context, EventData data, long rowId);

    void showNotification(Context context, String appId, String appTitle, String appIcon, String deepLink);
}
