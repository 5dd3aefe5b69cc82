/*
 * Base observer that uses timing to tell a real user answer from an automatic refusal. A denial
 * delivered within 500 ms of the start time, with no rationale offered for any requested
 * permission, is taken to mean the system dialog was never shown. In that case the observer
 * unregisters itself and shows a guide dialog that cannot be cancelled; its confirm button opens
 * the app's details page in system settings. Every other result is forwarded to the abstract
 * overload that takes an activity. The start time is set at construction and can be moved with
 * setStartCheckTime, so it should be set just before the permission request.
 */
package com.huawei.appgallery.foundation.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogEx;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppSettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class PermissionGuideObserver implements PermissionObserver {

    /**
     * Milliseconds within which a callback is assumed to have arrived without a visible dialog.
     */
    private static final int INTERVAL_TIME = 500;
    private static final String TAG = "PermissionGuideObserver";
    /**
     * Maps a permission to its description string resource; both storage permissions share one
     * text, and an unlisted permission gets no guide text.
     */
    private static HashMap<String, Integer> permissionDesMap = new HashMap<>();

    static {
        permissionDesMap.put(Manifest.permission.READ_PHONE_STATE, R.string.hiappbase_permission_read_phone_state);
        permissionDesMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.hiappbase_permission_storage);
        permissionDesMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.hiappbase_permission_storage);
        permissionDesMap.put(Manifest.permission.CAMERA, R.string.hiappbase_permission_camera);
    }

    /**
     * Epoch milliseconds from which the answer delay is measured.
     */
    private long startTime = 0;

    private Activity mActivity;

    public PermissionGuideObserver(Activity activity) {
        this.mActivity = activity;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Only the first permission is described: {CAMERA, READ_PHONE_STATE} fills the guide template
     * with the camera text. A null activity, an empty array or an unlisted first permission gives
     * an empty string.
     */
    private String getPermissionTipsContent(Activity activity, @NonNull String[] permissions) {
        if (activity == null || permissions.length == 0) {
            return "";
        }
        Resources resources = activity.getResources();

        if (permissionDesMap.get(permissions[0]) == null) {
            return "";
        }
        String stringPermission = resources.getString(permissionDesMap.get(permissions[0]));
        // Locale.ENGLISH makes the template formatting independent of the device locale.
        return String.format(Locale.ENGLISH, resources.getString(R.string.hiappbase_permission_guide_tips),
                stringPermission);
    }

    /**
     * Hook that runs after the observer unregisters on an assumed automatic refusal; by default it
     * shows the guide dialog with no extra listener.
     */
    public void doWhenCanNotShowSysPermissionDialog(Activity activity, @NonNull String[] permissions) {
        showGuideDialog(activity, permissions, null);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // 校验是否弹起权限窗, 如果回调过快则视为未弹起, 使用引导页形式提示用户
        long interval = Math.abs(System.currentTimeMillis() - startTime);

        // Math.abs keeps a clock set backwards from producing a negative delay. Slow answers, a
        // null activity and systems below M skip the timing logic and go straight to the subclass.
        if (interval > INTERVAL_TIME || mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
            return;
        }

        if (interval <= INTERVAL_TIME) {
            List<String> permissionDeniedList = new ArrayList<>();
            boolean hasDenied = false;

            // With no grant results the denied list stays empty, so a guide dialog shown from this
            // path gets empty text.
            if (grantResults.length == 0) {
                // 回调结果为空时视为拒绝授权
                hasDenied = true;
            } else {
                // Reads permissions with the same index, so the two arrays must line up one to
                // one.
                for (int i = 0; i < grantResults.length; i++) {
                    if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                        permissionDeniedList.add(permissions[i]);
                        hasDenied = true;
                    }
                }
            }

            if (hasDenied) {// 授权失败
                // Starts true and turns false if the system would show a rationale for any
                // requested permission, granted ones included.
                boolean isNeverRemindTo = true;
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                        // 用户选择的是拒绝, 但是没有点击不在提示
                        isNeverRemindTo = false;
                        break;
                    }
                }

                if (isNeverRemindTo) {
                    // 用户选择的是拒绝并且点击了不在提示
                    unregisterObserver();
                    // Only the denied permissions reach the guide text. Unregistering first stops
                    // this observer from receiving later results, and the subclass overload is not
                    // called on this path. Example: a result 300 ms after start with grantResults
                    // {DENIED} and no rationale ends here.
                    String[] permissionDeniedArray = permissionDeniedList.toArray(
                            new String[permissionDeniedList.size()]);
                    doWhenCanNotShowSysPermissionDialog(mActivity, permissionDeniedArray);
                } else {
                    // 用户选择的是拒绝, 但是没有点击不在提示, 则提示由用户处理
                    onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
                }
            } else {
                // 用户选择的是允许, 授权成功
                onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
            }
        } else {
            onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
        }
    }

    public abstract void onRequestPermissionsResult(@Nullable Activity activity, int requestCode,
                                                    @NonNull String[] permissions, @NonNull int[] grantResults);

    /**
     * Lets callers restart the 500 ms window just before they issue the request.
     */
    public void setStartCheckTime(long time) {
        startTime = time;
    }

    public void showGuideDialog(Activity activity, @NonNull String[] permissions,
                                @Nullable BaseAlertDialogClickListener listener) {
        // The dialog is shown first, and then made non-cancelable and given its button text and
        // listener; button -1 is Android's positive button and shows the settings text.
        BaseAlertDialogEx dialog = BaseAlertDialogEx.newInstance(null, getPermissionTipsContent(activity, permissions));
        dialog.show(activity);
        dialog.setCancelable(false);
        String buttoText = activity.getResources().getString(R.string.action_settings);
        dialog.setButtonText(-1, buttoText);
        DialogClickListener clickListener = new DialogClickListener(listener);
        dialog.setOnclickListener(clickListener);
    }

    public abstract void unregisterObserver();

    /**
     * Passes each click on to the optional caller listener and ignores a null one.
     */
    private static class DialogClickListener implements BaseAlertDialogClickListener {
        private BaseAlertDialogClickListener listener;

        public DialogClickListener(BaseAlertDialogClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void performCancel() {
            if (listener != null) {
                listener.performCancel();
            }
        }

        @Override
        public void performConfirm() {
            if (listener != null) {
                listener.performConfirm();
            }
            // After the caller's listener runs, confirm opens the installed-app details for the
            // package of the context returned by ApplicationWrapper.d().b().
            Context context = ApplicationWrapper.d().b();
            AppSettingUtil.showInstalledAppDetails(context, context.getPackageName());
        }

        @Override
        public void performNeutral() {
            if (listener != null) {
                listener.performNeutral();
            }
        }
    }
}
