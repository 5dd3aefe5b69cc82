/*
 * Callback that receives either a failure code and message, or a result Bundle.
 */
package com.huawei.fastapp;

import android.os.Bundle;

public interface BundleResultCallback {
    void onFailure(String code, String message);

    void onResult(Bundle bundle);
}
