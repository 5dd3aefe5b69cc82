package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Activity open app api.
 *
 */
@DefaultImpl(DefaultActivityOpenApi.class)
public interface ActivityOpenApi extends IApi {
    /**
     * open app.
     *
     * @param activity activity
     * @param openParams param
     */
    void openFastApp(Activity activity, OpenParams openParams);
}
