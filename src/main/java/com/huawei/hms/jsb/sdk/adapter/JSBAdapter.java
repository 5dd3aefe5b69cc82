/*
 * Host-specific hooks: intent transfer, page activity, update stub action and process name.
 */
package com.huawei.hms.jsb.sdk.adapter;

import android.content.Context;

public abstract class JSBAdapter {
    abstract boolean needTransferIntent();

    abstract boolean needPageActivity();

    abstract String getUpdateStubAction(Context context);

    abstract String getProcessName(Context context);
}
