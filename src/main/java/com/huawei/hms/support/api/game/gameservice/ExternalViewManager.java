/*
 * Opens a view in another app by sending an explicit intent that carries a task ID through the
 * Context given at construction, logging failures instead of throwing them.
 */
package com.huawei.hms.support.api.game.gameservice;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.log.HMSLog;

public class ExternalViewManager {

    private static final String TAG = ExternalViewManager.class.getSimpleName();

    /**
     * May be null, in which case openExternalView only logs an error.
     */
    private Context mContext;

    public ExternalViewManager(Context context) {
        mContext = context;
    }

    /**
     * Open the external view in the game box.
     *
     * @param taskId Task ID of external view.
     */
    public void openExternalView(String taskId) {
        if (mContext != null) {
            try {
                Intent intent = new Intent("com.huawei.gamebox.transferactivity");
                intent.setPackage("com.huawei.gamebox");
                // Replaces the action passed to the Intent constructor, so only this action and
                // the package select the target.
                intent.setAction("com.huawei.gamebox.ACTION_OPEN_VIEW");
                intent.putExtra("taskId", taskId);
                mContext.startActivity(intent);
            } catch (Exception e) {
                HMSLog.e(TAG, "start transfer activity exception", e);
            }
        } else {
            HMSLog.e(TAG, "openExternalView mContext is null");
        }
    }

}
