/*
 * Contract for a listener that receives an app event along with a context.
 */
package com.huawei.fastapp;

import android.content.Context;

public interface AppEventListener {
    void onEvent(Context context, AppEvent event);
}
