/*
 * API module interface that prepares an account service and reports whether it is available, with
 * DefaultAccountApi named as the fallback implementation.
 */
package com.huawei.appmarket.support.account.login;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultAccountApi.class)
public interface AccountApi extends IApi {
    void prepare(Context context);

    boolean isAvailable(Context context);
}
