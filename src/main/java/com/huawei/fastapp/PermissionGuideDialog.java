/*
 * Shows a permission guide dialog with a message and a checkbox, and on confirmation opens a
 * system settings screen chosen by action. The constructor registers the activity and key with
 * DialogRecordRegistry, and release removes that record, dismisses the dialog and clears the
 * fields. show builds the dialog once and reuses it, and after release it does nothing because its
 * null and empty checks fail. The checkbox stores its state as a boolean preference under
 * sharedPreferencesKey.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.custom.ResourceManager;

/**
 * 引导用户开启权限的对话框
 *
 */
public class PermissionGuideDialog {
    public static final String TAG = "PermissionsGuideDialog";

    public Dialog dialog;

    public Activity activity;

    public String message;

    /**
     * 记录该记录弹窗状态的key值，用于存储框体是否选择不再提示
     */
    public String sharedPreferencesKey;

    /**
     * 点击确认后的跳转类型，1：跳转应用详情设置；2：跳转定位设置
     */
    public int action;

    public PermissionGuideDialog(Activity activity, String message, String sharedPreferencesKey, int action) {
        DialogRecordRegistry.addRecord(activity, sharedPreferencesKey);
        this.activity = activity;
        this.message = message;
        this.sharedPreferencesKey = sharedPreferencesKey;
        this.action = action;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Runs before the fields are cleared, since it needs the same activity and key that were
        // registered.
        DialogRecordRegistry.removeRecords(activity, sharedPreferencesKey);

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        activity = null;
        message = null;
        sharedPreferencesKey = null;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Stops a second show on a dialog that is already visible.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        if (activity == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(sharedPreferencesKey)) {
            return;
        }

        // Built only on the first call. Later calls reuse the same view, text and listeners, so a
        // message changed afterwards is not shown.
        if (dialog == null) {
            int permissionLayout = ResourceManager.getResource(3, 1896677661);
            View contentView = LayoutInflater.from(activity).inflate(permissionLayout, null);
            TextView textView = (TextView) contentView.findViewById(1896483625);
            textView.setText(message);

            CheckBox checkBox = (CheckBox) contentView.findViewById(1896481345);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);

            AlertDialog.Builder alertDialogBuilder = DialogFactory.createAlertDialogBuilder(activity);
            // 设置弹框内容
            alertDialogBuilder.setPositiveButton(activity.getResources().getString(1897006537), clickListener);
            // A null listener leaves the negative button with the default AlertDialog behaviour of
            // dismissing.
            alertDialogBuilder.setNegativeButton(activity.getResources().getString(1897006535), null);
            alertDialogBuilder.setView(contentView);
            alertDialogBuilder.setCancelable(true);
            dialog = alertDialogBuilder.create();
        }
        // Set on every show, so tapping outside cancels even a reused dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reads activity and sharedPreferencesKey when the callback fires, not when the listener is
     * created, so it uses whatever the fields hold at that time.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PermissionsGuideHelper.setBooleanPref(activity, sharedPreferencesKey, isChecked);
        }
    };

    public DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Any action other than 1 or 2 only closes the dialog.
            switch (action) {
                case 1:
                    PermissionsGuideHelper.gotoAppDetailSettings(activity);
                    break;
                case 2:
                    PermissionsGuideHelper.gotoLocationSettings(activity);
                    break;
                default:
                    break;
            }
        }
    };

}
