/*
 * Fetches the config values that match a RequestSpec and returns them through a Task.
 */
package com.huawei.appgallery.globalconfig.api;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;

public interface IGlobalConfig
{
    Task<ConfigValues> fetchAppConfig(@NonNull RequestSpec spec);
}
