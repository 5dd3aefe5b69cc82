/*
 * Pluggable hook that posts a notification from content, app name, icon and router strings.
 */
package com.huawei.quickapp.framework.adapter;

import android.content.Context;

public interface INotificationAdapter {

    void sendNotification(Context context, String content, String appName, String appIcon, String router);

}
