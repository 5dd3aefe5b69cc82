package com.huawei.appgallery.serverreqkit.api.intercept;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;

/**
 * Registers response interceptors; both the default listener and a per-request listener may be set
 * to null.
 */
public interface IServerIntercept {
    /**
     * set default intercept listener
     * @param defaultListener
     */
    void setDefaultInterceptListener(@Nullable IServerInterceptListener defaultListener);

    /**
     * set a intercept listener for the request
     * @param request
     * @param listener
     */
    void setInterceptListener(@NonNull RequestBean request, @Nullable IServerInterceptListener listener);
}
