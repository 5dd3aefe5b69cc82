/*
 * Declares four outcomes of an agreement check, each receiving an Activity.
 */
package com.huawei.appgallery.agreement.api;

import android.app.Activity;

public interface IAgreementCheckCallback {

    void onNotSign(Activity activity);

    void onSign(Activity activity);

    void onUpgrade(Activity activity);

    void onError(Activity activity);
}
