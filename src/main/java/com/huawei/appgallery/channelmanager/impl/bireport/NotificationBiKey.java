/*
 * Holds the event keys for reporting notification send and notification click events.
 */
package com.huawei.appgallery.channelmanager.impl.bireport;

public class NotificationBiKey {
    public static final String NOTIFICATION_CLICK_EVENT_KEY = "1013100102";
    public static final String NOTIFICATION_SEND_EVENT_KEY = "1013100101";
}
