/*
 * Quick-app variant that turns on intent transfer and page activity and makes the update stub
 * action specific to the current process.
 */
package com.huawei.hms.jsb.sdk.adapter;

import android.content.Context;

import com.huawei.hms.jsb.sdk.utils.Logger;

public class QuickAppAdapter extends JSBBaseAbility {
    private static final String TAG = "SDK";

    private static final String UPDATE_STUB_ACTION = "com.huawei.hms.jsb.JsbKitUpdateStub";

    @Override
    public String getUpdateStubAction(Context context) {
        // Example: for process "a.b:x" the result is "com.huawei.hms.jsb.JsbKitUpdateStub.a.b:x".
        // If the process name cannot be found, null is returned.
        String processName = getProcessName(context);
        if (processName == null) {
            Logger.w(TAG, "processName is null");
            return null;
        }
        return UPDATE_STUB_ACTION + "." + processName;
    }

    @Override
    public boolean needTransferIntent() {
        return true;
    }

    @Override
    public boolean needPageActivity() {
        return true;
    }

}
