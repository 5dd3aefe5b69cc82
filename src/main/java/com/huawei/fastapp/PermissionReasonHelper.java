package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The note that says why a game asks for a permission, shown while the system permission prompt is
 * up (GamePermissionRequest.showPermissionReasonDialog before the request, dismissPermissionReasonDialog
 * with its result). It is built, as DynamicPermissionManager's reason dialog is, from the permission
 * groups of the permissions not granted yet (PermissionUtils3.buildPermissionDialogInfo); EMUI 11 and
 * later and Honor devices show the reason in the system prompt themselves, so nothing is shown there.
 */
public final class PermissionReasonHelper {
    private static final String TAG = "PermissionReasonHelper";

    private static final PermissionReasonHelper INSTANCE = new PermissionReasonHelper();

    private AlertDialog dialog;

    private List<String> shownPermissions;

    private PermissionReasonHelper() {
    }

    public static PermissionReasonHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String[] permissions) {
        if (!(context instanceof Activity) || permissions == null || permissions.length == 0) {
            FastLogUtils.eF(TAG, "show: no activity or permissions.");
            return;
        }
        if (EmuiVersionUtil.getInstance().isEmui11OrAbove() || DeviceInfoUtil2.isHonor()) {
            return;
        }
        Activity activity = (Activity) context;
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        List<String> groups = PermissionUtils3.getPermissionGroups(notGranted);
        if (groups == null || groups.isEmpty()) {
            return;
        }
        PermissionUtils3.PermissionReason reason = PermissionUtils3.buildPermissionDialogInfo(activity, groups);
        if (reason == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (dialog != null || activity.isFinishing()) {
                return;
            }
            dialog = new AlertDialog.Builder(activity)
                .setTitle(reason.getPermissionName())
                .setMessage(reason.getPermissionReason())
                .create();
            shownPermissions = notGranted;
            dialog.show();
        });
    }

    /**
     * Closes the note when it was shown for one of these permissions.
     */
    public void dismiss(String[] permissions) {
        if (dialog == null || permissions == null) {
            return;
        }
        for (String permission : permissions) {
            if (shownPermissions != null && shownPermissions.contains(permission)) {
                dialog.dismiss();
                dialog = null;
                shownPermissions = null;
                return;
            }
        }
    }
}
