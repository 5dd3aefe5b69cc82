/*
 * Service stub whose initialize does nothing and which always reports itself as unavailable.
 */
package com.huawei.fastapp;

import android.content.Context;

public class NoOpPlugin implements FastAppService {

    @Override
    public void initialize(Context context) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
