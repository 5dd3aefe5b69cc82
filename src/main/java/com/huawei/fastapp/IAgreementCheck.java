package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Checks the user's agreement sign state before a page asks the server; the callback ends the
 * check and lets the request go out.
 */
public interface IAgreementCheck extends IApi {
    void check(Callback callback);

    interface Callback {
        void end();
    }
}
