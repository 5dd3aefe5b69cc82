/*
 * Contract for supplying an Android UI context and an instance id string.
 */
package com.huawei.quickapp.framework.dom;

import android.content.Context;

public interface DomContext {
    Context getUIContext();

    String getInstanceId();
}
