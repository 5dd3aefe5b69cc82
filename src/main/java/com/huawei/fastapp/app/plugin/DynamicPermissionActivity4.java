/*
 * An activity that logs its creation and sets serviceClass to RpkLoaderServiceEntry4 before
 * calling super.onCreate, so the inherited setup runs with that class already assigned.
 */
package com.huawei.fastapp.app.plugin;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.Logger2;

public class DynamicPermissionActivity4 extends DynamicPermissionActivity {
    private static final String TAG = "DynamicPermissionActivity4";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.debug("DynamicPermissionActivity4", "onCreate()");
        serviceClass = RpkLoaderServiceEntry4.class;
        super.onCreate(savedInstanceState);
    }
}
