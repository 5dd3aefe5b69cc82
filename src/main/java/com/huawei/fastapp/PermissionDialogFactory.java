package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.fastapp.api.permission.DynamicPermissionImpl;
import com.huawei.fastapp.app.management.ui.AppPermissionAdapter;

/**
 * The dialogs that ask the user for a hosted app's run-time permission: titled with the app's name, saying
 * what the permission is for, with allow and deny buttons (and approximate location for location).
 */
public final class PermissionDialogFactory {
    private PermissionDialogFactory() {
    }

    /**
     * The plain dialog: its buttons answer through the dialog listeners.
     */
    public static AlertDialog createPermissionDialog(Activity activity, String appName, String permission,
            String permissionDesc, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener dismissListener,
            String packageName) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(message(activity, appName, permission, permissionDesc))
                .setPositiveButton(R.string.apis_permission_allow, positiveListener)
                .setNegativeButton(R.string.apis_permission_deny, negativeListener)
                .setOnDismissListener(dismissListener)
                .create();
    }

    /**
     * The location dialog: precise, approximate or no location, told apart by the buttons' ids.
     */
    public static AlertDialog createLocationPermissionDialog(Activity activity, String appName,
            String permissionDesc, View.OnClickListener clickListener,
            DialogInterface.OnDismissListener dismissListener) {
        return createButtonDialog(activity, appName,
                message(activity, appName, "ACCESS_FINE_LOCATION", permissionDesc), true, clickListener,
                dismissListener);
    }

    /**
     * The dialog of a smart program's request: allow or deny, told apart by the buttons' ids.
     */
    public static AlertDialog createBaiduPermissionDialog(Activity activity, String appName, String permission,
            String permissionDesc, View.OnClickListener clickListener,
            DialogInterface.OnDismissListener dismissListener) {
        return createButtonDialog(activity, appName, message(activity, appName, permission, permissionDesc), false,
                clickListener, dismissListener);
    }

    private static AlertDialog createButtonDialog(Activity activity, String appName, String message,
            boolean withCoarse, View.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.addView(button(activity, R.id.rpk_button_positive_allow, R.string.apis_permission_allow,
                clickListener));
        if (withCoarse) {
            buttons.addView(button(activity, R.id.rpk_button_positive_allow_coarse,
                    R.string.apis_permission_allow_coarse, clickListener));
        }
        buttons.addView(button(activity, R.id.rpk_button_negative, R.string.apis_permission_deny, clickListener));
        return new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(message)
                .setView(buttons)
                .setOnDismissListener(dismissListener)
                .create();
    }

    private static Button button(Activity activity, int id, int text, View.OnClickListener clickListener) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(clickListener);
        return button;
    }

    /**
     * The title of a permission prompt ("<app> asks to use <what>"); empty for a permission that has
     * no prompt text, and the callers then build no dialog.
     */
    public static String getPermissionTitle(Context context, String appName, String permission) {
        int what = permissionLabel(permission);
        if (context == null || what == 0) {
            return "";
        }
        return context.getString(R.string.apis_permission_title, appName, context.getString(what));
    }

    /**
     * The short line that names what a web page's prompt asks for; empty when nothing is known of it.
     */
    public static String getPermissionTitle(String permission) {
        Context context = ContextUtils.getContext();
        int what = permissionLabel(permission);
        return context == null || what == 0 ? "" : context.getString(what);
    }

    /**
     * Whether the user refused the quick app the list of installed apps (its QUERY_ALL_PACKAGES record holds 2,
     * deny): the package module then fails at once instead of asking again.
     */
    public static boolean isPermissionForbidden(String rpkName) {
        Context context = ContextUtils.getContext();
        if (context == null || TextUtils.isEmpty(rpkName)) {
            return false;
        }
        return new DynamicPermissionImpl(context).getPermissionValue(rpkName, "QUERY_ALL_PACKAGES") == 2;
    }

    private static int permissionLabel(String permission) {
        if (permission == null) {
            return 0;
        }
        switch (permission) {
            case "CAMERA":
                return R.string.request_permission_dialog_camera;
            case "RECORD_AUDIO":
            case "MICROPHONE":
                return R.string.request_permission_dialog_microphone;
            case "ACCESS_FINE_LOCATION":
            case "LOCATION":
                return R.string.request_permission_dialog_location;
            default:
                return 0;
        }
    }

    /**
     * The request's description; else the permission in words: its prompt title, or the name that the app's
     * permission list gives it (the clipboard's, which has no prompt title).
     */
    private static String message(Context context, String appName, String permission, String permissionDesc) {
        if (!TextUtils.isEmpty(permissionDesc)) {
            return permissionDesc;
        }
        String title = getPermissionTitle(context, appName, permission);
        if (!title.isEmpty()) {
            return title;
        }
        Integer name = AppPermissionAdapter.getPermissionIds().get(permission);
        return name == null ? permission : context.getString(name);
    }

    /**
     * The key listener of a dialog shown over other apps: the back key closes it, other keys go on.
     */
    public static class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dialog.cancel();
                return true;
            }
            return false;
        }
    }
}
