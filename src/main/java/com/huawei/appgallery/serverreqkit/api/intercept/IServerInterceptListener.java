/*
 * Lets a listener decide whether to replace a server response: needIntercept is asked first, and
 * intercept returns a Task yielding the response to use instead.
 */
package com.huawei.appgallery.serverreqkit.api.intercept;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

public interface IServerInterceptListener {
    /**
     * Pass-through listener that never asks to intercept; if intercept is still called, it returns
     * an already completed task wrapping the initial response as given, and toString gives it a
     * readable name in logs.
     */
    IServerInterceptListener NO_INTERCEPT = new IServerInterceptListener() {
        @Override
        public boolean needIntercept(@Nullable RequestBean request, @Nullable ResponseBean initialResponse) {
            return false;
        }

        @NonNull
        @Override
        public Task<ResponseBean> intercept(@Nullable RequestBean request, @Nullable ResponseBean initialResponse) {
            return Tasks.fromResult(initialResponse);
        }

        @NonNull
        @Override
        public String toString() {
            return "IServerInterceptListener.noIntercept";
        }
    };

    boolean needIntercept(@Nullable RequestBean request, @Nullable ResponseBean initialResponse);

    @NonNull
    Task<ResponseBean> intercept(@Nullable RequestBean request, @Nullable ResponseBean initialResponse);
}
