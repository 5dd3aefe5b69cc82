// Stand-in for the HMS in-app purchase kit's StartIapActivityResult: a plain value holder.
package com.huawei.hms.iap.entity;

import android.app.Activity;
import android.content.Intent;
import com.huawei.hms.support.api.client.Status;

public class StartIapActivityResult extends BaseResult {
    private Intent intent;

    public StartIapActivityResult() {
    }

    public StartIapActivityResult(Intent intent) {
        this.intent = intent;
    }

    /** Opens the kit's screen when the answer carries one. */
    public void startActivity(Activity activity) {
        if (activity != null && intent != null) {
            activity.startActivity(intent);
        }
    }
}
