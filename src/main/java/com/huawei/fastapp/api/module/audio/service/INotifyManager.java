package com.huawei.fastapp.api.module.audio.service;

import android.app.Service;

import com.huawei.fastapp.PlaybackStateSource;

/**
 * notification manager interface
 *
 */
public interface INotifyManager {
    /**
     * init method
     *
     * @param service
     */
    void init(Service service, PlaybackStateSource playbackState);

    /**
     * show paly for compat
     *
     * @param metadata
     */
    void showPlay(String metadata);

    /**
     * on show pause
     *
     * @param metadata
     * @param notifyCurrent
     */
    void showPause(String metadata, boolean notifyCurrent);

    /**
     * show p/n for compat
     *
     * @param title
     * @param targetUrl
     * @param packageName
     */
    void showMoreParamsNotification(String title, String targetUrl, String packageName);

    /**
     * do when configuration changed.
     */
    void onConfigurationChanged();

    /**
     * cancel all notifications
     */
    void cancelAll();
}
