/*
 * Shows an upgrade prompt for an app described by an rpkCheckResult extra. onCreate parses that
 * JSON and shows a non-cancelable dialog naming the app; when the current platform version is
 * below the app's minimum it also starts UpgradeInfoThread to set the task's label and icon.
 * Confirming calls CheckFastAppCenterUpgrade.checkUpdate, whose market launch comes back to
 * onActivityResult with request code 1; cancelling sets result 1 and finishes. The dialog field
 * holds only the upgrade dialog, so dismissDialog and showUpgradeDialog can close it before
 * another one appears.
 */
package com.huawei.fastapp.app.upgrade;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ExpressionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.hooks.RpkCheckResult;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;

public class UpgradeBaseActivity extends Activity {

    public static final String logTag = "UpgradeActivity";

    public AlertDialog dialog;

    /**
     * Only a showing dialog is dismissed and released; one that is created but not showing stays
     * referenced.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The activity stays open; when the market screen is launched, its outcome arrives through
     * onActivityResult.
     */
    public final void onUpgradeConfirm(DialogInterface object, int i) {
        CheckFastAppCenterUpgrade.checkUpdate(UpgradeBaseActivity.this);
    }

    /**
     * Returns result code 1 to the starter and closes the screen.
     */
    public final void onUpgradeCancel(DialogInterface object, int i) {
        setResult(1);
        finish();
    }

    public final void showDialogIfValid(Activity activity, Dialog dialog) {
        // Showing a window on a finishing or destroyed activity fails, so the call is skipped in
        // those states or when either argument is null.
        if (dialog == null || activity == null || activity.isFinishing()
            || activity.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    public void showUpgradeDialog(String appName) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        String tip = getString(1897007176, appName);
        AlertDialog.Builder alertDialogBuilder = DialogFactory.createBuilder(this);
        // When ExpressionUtils flags the name, a fixed resource string takes its place in the
        // message.
        if (ExpressionUtils.isExpression(appName)) {
            tip = getString(1897007176,
                getApplicationContext().getResources()
                    .getString(1897005750));
        }
        alertDialogBuilder.setMessage(tip);
        UpgradeBaseActivity activity = UpgradeBaseActivity.this;
        alertDialogBuilder.setPositiveButton(getString(1897005659),
            (object, i) -> activity.onUpgradeConfirm(object, i));
        alertDialogBuilder.setNegativeButton(getString(1897005652),
            (object, i) -> activity.onUpgradeCancel(object, i));

        dialog = alertDialogBuilder.create();
        // Neither back nor a touch outside closes it, so only the two buttons end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        showDialogIfValid(UpgradeBaseActivity.this, dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder().append("RpkLoaderActivity resultCode").append(
            resultCode).append("requestCode").append(requestCode);
        // Only request code 1, the one launchAppMarketUpdate uses, is handled.
        if (requestCode != 1) {
            FastLogUtils.eF(logTag, "not upgrade request code");
        } else {
            // Any result code other than 0 that is below 9 raises the notice; for example 3 does,
            // while 0 or 9 does not.
            if (resultCode != 0 && resultCode < 9) {
                AlertDialog.Builder alertDialogBuilder = DialogFactory.createBuilder(this);
                alertDialogBuilder.setMessage(getString(1897007174));
                alertDialogBuilder.setPositiveButton(getString(1897007175),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });
                // Kept local rather than in the field, so dismissDialog does not reach it; its
                // button finishes the activity.
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                showDialogIfValid(UpgradeBaseActivity.this, dialog);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rpkCheckJson = new SafeIntent(getIntent()).getStringExtra("rpkCheckResult");
        // Without the extra the method returns before any dialog, so the activity shows no prompt.
        if (TextUtils.isEmpty(rpkCheckJson)) {
            return;
        }
        dismissDialog();
        RpkCheckResult rpkCheckResult = JSON.parseObject(rpkCheckJson, RpkCheckResult.class);
        // Only the icon thread depends on this comparison; the dialog below is shown either way.
        if (rpkCheckResult.getCurrPlatformVersion() < rpkCheckResult.getMinPlatformVersion()) {
            new UpgradeInfoThread(rpkCheckResult.getAppName(),
                rpkCheckResult.getAppPath(), rpkCheckResult.getAppIcon())
                .start();
        }
        showUpgradeDialog(rpkCheckResult.getAppName());
    }

    /**
     * 升级信息线程
     */
    public class UpgradeInfoThread extends Thread {

        public static final String THREAD_NAME = "UpgradeInfo";

        public String appName;

        public String appPath;

        public String appIcon;

        public UpgradeInfoThread(String name, String path, String icon) {

            appName = name;
            appPath = path;
            appIcon = icon;
            setName(THREAD_NAME);
        }


        @Override
        public void run() {
            Drawable dr = null;
            // The two parts are joined before the check, so one empty part alone does not skip
            // loading.
            if (!TextUtils.isEmpty(appPath +
                appIcon)) {
                try {
                    // The canonical path resolves the joined file name; an IOException leaves no
                    // drawable.
                    dr = Drawable.createFromPath((new File(appPath +
                        appIcon)).getCanonicalPath());
                } catch (IOException e) {
                    dr = null;
                }
            }

            Bitmap bitmap = null;
            // Only a BitmapDrawable yields an icon; anything else, null included, leaves bitmap
            // null and the task gets just the label.
            if (dr instanceof BitmapDrawable) {
                Bitmap bitmapSource = ((BitmapDrawable) dr).getBitmap();
                String filename = BitmapUtil2.encodeToBase64(UpgradeBaseActivity.this,
                    bitmapSource);
                bitmap =
                    BitmapUtil2.decodeBase64(filename);
            }
            // Called on this worker thread with 0 as the task's color.
            UpgradeBaseActivity.this.setTaskDescription(new ActivityManager.TaskDescription(appName,
                bitmap, 0));
        }
    }
}
