/*
 * Host-side hooks a protocol policy calls: prepare, then proceed or cancel.
 */
package com.huawei.appmarket.service.externalapi.protocol;

import android.app.Activity;

public interface PolicyContext {

    void prepare();

    Activity getActivity();

    void proceed();

    void cancel();

}
