package com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve;

import androidx.annotation.Nullable;

/**
 * The result of a reservation: the package and a status code.
 */
public interface IImResultListener {
    void onResult(@Nullable String pkg, int status);
}
