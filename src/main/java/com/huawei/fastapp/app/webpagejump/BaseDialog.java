/*
 * Base for the singleton dialogs that keeps one AlertDialog and the context it was built for, tied
 * to that context's lifetime. prepare registers with ActivityMgr for destroy events, and when the
 * destroyed activity is the stored context, release dismisses the dialog, drops both references
 * and unregisters.
 */
package com.huawei.fastapp.app.webpagejump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.common.IActivityDestroyedCallback;
import com.huawei.fastapp.utils.FastLogUtils;

public abstract class BaseDialog implements IActivityDestroyedCallback {
    public static final String TAG = "BaseDialog";
    public Context context;
    public AlertDialog dialog;

    /**
     * Errors from dismiss are logged and swallowed, so the references are still cleared and the
     * callback still unregistered.
     */
    private void release() {
        FastLogUtils.iF(TAG, "try to release");
        if (dialog != null) {
            FastLogUtils.iF(TAG, "dismiss");
            try {
                dialog.dismiss();
            } catch (Exception e) {
                FastLogUtils.iF(TAG, "dismiss ex:" + e.getMessage());
            }
            dialog = null;
        }

        context = null;
        ActivityMgr.INST.unRegisterActivitDestroyedEvent(this);
    }

    public Context getContext() {
        return context;
    }

    /**
     * A still-showing dialog belongs to an earlier request; its activity is finished and released
     * before the new context takes over. dialog is cleared on every path, so callers always
     * rebuild.
     */
    public void prepare(Context context) {
        if (dialog != null && dialog.isShowing()) {
            FastLogUtils.iF(TAG, "dialog is showing, dismiss old dialog and refresh context");
            Context rawContext = getContext();
            if (rawContext instanceof Activity) {
                ((Activity) rawContext).finish();
            }
            release();
        }

        dialog = null;
        ActivityMgr.INST.registerActivitDestroyedEvent(this);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onActivityDestroyed(Activity destoryedActivity, Activity resumedActivity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivityDestroyed: ").append(destoryedActivity)
                .append(" ").append(resumedActivity);
        new StringBuilder().append("context: ").append(context);
        // Identity comparison; the destruction of any other activity leaves the dialog alone.
        if (context == destoryedActivity) {
            release();
        }
    }

    /**
     * Prompt outcomes; AdvanceDialog calls onCancel when it suppresses its prompt, and
     * allowForDays calls onAllowTimed.
     */
    public interface DialogListener {
        void onAllow();

        void onAllowTimed();

        void onReject();

        void onCancel();
    }
}
