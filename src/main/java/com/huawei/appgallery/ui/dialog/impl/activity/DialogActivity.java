/*
 * Hosts an activity-based dialog. onCreate reads the pool id from the Intent, fetches the
 * ActivityDialogBuilder stored under it in ObjectPool, and shows an AGFragmentDialog built from
 * it. It finishes at once if the Intent or the builder is missing, or if reading the id fails.
 * onDestroy clears the builder's fragment reference and removes the pool entry.
 */
package com.huawei.appgallery.ui.dialog.impl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.impl.AGFragmentDialog;
import com.huawei.appgallery.ui.dialog.util.ObjectPool;
import com.huawei.appgallery.ui.dialog.util.Utils;

public class DialogActivity extends FragmentActivity {
    /**
     * Extra key shared with ActivityDialogBuilder.show and getPendingIntent.
     */
    protected static final String DIALOG_ACTIVITY_TASK_ID = "dialog_activity_task_id";

    private static final String TAG = "DialogActivity";

    private ActivityDialogBuilder builder;

    private long taskId;

    private void createDialog() {
        if (builder == null) {
            return;
        }

        AGFragmentDialog fragmentDialog = new AGFragmentDialog();
        fragmentDialog.setBuilder(builder);
        // Falls back to TAG when the builder has no tag.
        Utils.show(fragmentDialog, this,
                TextUtils.isEmpty(builder.mDialogTag) ? TAG : builder.mDialogTag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window setup runs before super.onCreate, and requestWindowFeature must come before any
        // content is added.
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CutoutUtils.notchOpen(this);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            AGDialogLog.LOG.e(TAG, "intent is null");
            finish();
            return;
        }
        try {
            // The id defaults to 0 when the extra is absent; the catch covers failures while
            // reading the Intent's extras.
            taskId = intent.getLongExtra(DIALOG_ACTIVITY_TASK_ID, 0L);
        } catch (Throwable throwable) {
            AGDialogLog.LOG.e(TAG, "intent getLongExtra error");
            finish();
            return;
        }
        Object object = ObjectPool.getInstance().get(taskId);
        // An id that maps to an object of another type counts as not found.
        if (object instanceof ActivityDialogBuilder) {
            builder = (ActivityDialogBuilder) object;
        } else {
            builder = null;
        }

        if (builder == null) {
            AGDialogLog.LOG.e(TAG, "can not find builder:" + taskId);
            finish();
            return;
        }
        createDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (builder != null && builder.referenceDialog != null) {
            builder.referenceDialog.clear();
        }
        // Runs even when no builder was found; taskId is still 0 if the id was never read.
        ObjectPool.getInstance().remove(taskId);
    }
}
