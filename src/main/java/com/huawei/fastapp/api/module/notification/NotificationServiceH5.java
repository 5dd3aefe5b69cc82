/*
 * A variant named for H5 that, as shown, only delegates onCreate to its base.
 */
package com.huawei.fastapp.api.module.notification;

public class NotificationServiceH5 extends BaseNotificationService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
