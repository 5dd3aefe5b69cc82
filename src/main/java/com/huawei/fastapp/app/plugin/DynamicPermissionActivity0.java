/*
 * An activity that logs its creation and sets serviceClass to RpkLoaderServiceEntry0 before
 * calling super.onCreate, so the inherited setup runs with that class already assigned.
 */
package com.huawei.fastapp.app.plugin;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.Logger2;

public class DynamicPermissionActivity0 extends DynamicPermissionActivity {
    private static final String TAG = "DynamicPermissionActivity0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.debug("DynamicPermissionActivity0", "onCreate()");
        serviceClass = RpkLoaderServiceEntry0.class;
        super.onCreate(savedInstanceState);
    }
}
