package com.huawei.fastapp;

import android.content.Context;

/**
 * The red dots of the message box and the menu as the app asks for them (RedDotProxy answers): unread counts
 * and flags per sub-package, marking messages read or unread, and the widget menu's dot.
 */
public interface RedDotAgent {
    int getUnreadCount(String subPackageName);

    void markMessageUnread(Context context, String messageId, int msgType, String subPackageName);

    Boolean isPackageRedDotVisible(String subPackageName);

    Boolean isWidgetMenuRedDot(Context context);

    Boolean isRedDotShown();

    void markMessagesRead(Context context, int msgType);

    void markMessageRead(Context context, String msgId, String subPackageName);

    Boolean isMessageNotificationRedDot();
}
