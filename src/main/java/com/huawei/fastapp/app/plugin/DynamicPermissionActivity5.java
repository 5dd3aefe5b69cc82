/*
 * An activity that logs onCreate and assigns RpkLoaderServiceEntry5 to serviceClass before
 * delegating to super.onCreate, so the base activity's creation sees that entry class.
 */
package com.huawei.fastapp.app.plugin;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.Logger2;

public class DynamicPermissionActivity5 extends DynamicPermissionActivity {
    private static final String TAG = "DynamicPermissionActivity5";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.debug("DynamicPermissionActivity5", "onCreate()");
        serviceClass = RpkLoaderServiceEntry5.class;
        super.onCreate(savedInstanceState);
    }
}
