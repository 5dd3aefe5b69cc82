package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.appgallery.serverreqkit.impl.support.ServerAccessController;

/**
 * Tells a page whether the server has asked the client to hold back its requests (a retry-after
 * delay still running), and tells the user so.
 */
public final class FlowControlManager {
    private static final FlowControlManager INSTANCE = new FlowControlManager();

    private FlowControlManager() {
    }

    public static FlowControlManager getInstance() {
        return INSTANCE;
    }

    public boolean isNeedFlowControl() {
        return ServerAccessController.getInstance().hasRunningDelay();
    }

    public void showFlowControlDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.storebase_flow_control_tips)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
