package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;

/**
 * Trigger upgrade strategy.
 *
 */
public interface ITriggerStrategy {
    /**
     * Execute the update task in the module.
     *
     * Start the update module.
     * @param activity CP context
     * @param intent Update parameter
     */
    void executeTask(Activity activity, Intent intent);

    /**
     * Update result processing.
     *
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data Update result information
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
