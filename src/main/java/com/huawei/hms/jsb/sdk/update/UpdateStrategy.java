/*
 * Contract for update triggers: startUpdate launches work from the host activity, and
 * handleActivityResult receives its result.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;

public interface UpdateStrategy {
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void startUpdate(Activity activity, Intent intent);
}
