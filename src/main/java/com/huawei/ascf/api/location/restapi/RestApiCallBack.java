/*
 * Receives a parsed site response on success, or a bare failure.
 */
package com.huawei.ascf.api.location.restapi;

import org.jetbrains.annotations.NotNull;

public interface RestApiCallBack {
    void onSuccess(@NotNull RestApiResponse response);

    void onFailure();
}
