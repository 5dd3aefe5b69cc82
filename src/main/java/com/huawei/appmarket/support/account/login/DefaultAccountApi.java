/*
 * AccountApi that does nothing in prepare and always reports the service as unavailable.
 */
package com.huawei.appmarket.support.account.login;

import android.content.Context;

public class DefaultAccountApi implements AccountApi {
    @Override
    public void prepare(Context context) {

    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }
}
