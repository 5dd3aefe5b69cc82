package com.huawei.hmf.dynamicmodule.manager.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The DynamicModuleManager module's API: the locally recorded module of an id, and the download
 * configuration (package name, version, url) that its update checks use.
 */
public interface IDynamicModuleApi {
    DynamicModule find(Context context, String moduleId);

    void setConfig(@NonNull DynamicConfig config);
}
