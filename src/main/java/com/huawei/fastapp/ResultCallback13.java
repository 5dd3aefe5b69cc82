package com.huawei.fastapp;

import android.os.Bundle;

/**
 * The result callback listener that process the result.
 */
public interface ResultCallback13 {
    /**
     * Called when get the result.
     *
     * @param resultCode the code to identify the result.
     * @param msg the detail of the result.
     */
    void onResult(int resultCode, Bundle msg);
}
