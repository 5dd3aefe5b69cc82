/*
 * Show and hide callbacks for a loading state.
 */
package com.huawei.appgallery.sequentialtask.api.check.listener;

public interface ILoadingListener {
    void hide();

    void show();
}
