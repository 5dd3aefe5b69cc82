/*
 * IApi declaring initialize(Context) and isAvailable(), annotated with DefaultImpl naming
 * NoOpPlugin.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(NoOpPlugin.class)
public interface FastAppService extends IApi {
    void initialize(Context context);
    
    boolean isAvailable();
}
