/*
 * An activity that logs onCreate and assigns RpkLoaderServiceEntry3 to serviceClass before
 * delegating to super.onCreate, so the base activity's creation sees that entry class.
 */
package com.huawei.fastapp.app.plugin;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.Logger2;

public class DynamicPermissionActivity3 extends DynamicPermissionActivity {
    private static final String TAG = "DynamicPermissionActivity3";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.debug("DynamicPermissionActivity3", "onCreate()");
        serviceClass = RpkLoaderServiceEntry3.class;
        super.onCreate(savedInstanceState);
    }
}
