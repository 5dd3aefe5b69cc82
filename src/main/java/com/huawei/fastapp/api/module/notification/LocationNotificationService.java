/*
 * Reuses the base notification service; onCreate only calls the parent.
 */
package com.huawei.fastapp.api.module.notification;

/**
 * 通知服务
 *
 */
public class LocationNotificationService extends BaseNotificationService {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
