/*
 * Declares an API module through which listeners are added and removed, activity resume and pause
 * are reported, fullscreen is set per activity, and the module is torn down by destroy.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultActivityApi.class)
public interface ActivityApi extends IApi {

    void registerListener(Listener listener);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void destroy();

    void setFullscreen(Activity activity, boolean fullscreen);

    void unregisterListener(Listener listener);
}
