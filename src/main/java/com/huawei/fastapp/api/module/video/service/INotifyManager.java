/*
 * Notification operations the service calls: init with service and state source, play or pause
 * display, title and detail text, cancellation.
 */
package com.huawei.fastapp.api.module.video.service;

import android.app.Service;

import com.huawei.fastapp.PlaybackStateSource;

public interface INotifyManager {
    void init(Service service, PlaybackStateSource source);

    void cancelAll();

    void showPlay(String mediaDescription);

    void showPause(String mediaDescription);

    void onConfigurationChanged();

    void showMoreParamsNotification(String title, String detail);
}
