/*
 * Maps fixed request codes to groups of Android runtime permissions, checks whether any of them is
 * missing, and asks the system to show its permission dialog when needed. A shared flag for each
 * code records that a dialog was requested and has not yet been answered, so repeat checks for the
 * same code return early instead of stacking dialogs. The request paths set the flag, and
 * onRequestPermissionsResult or clearPermissionShowResult reset it. A caller that requests must
 * therefore route the activity's result back through one of them, or later checks for that code
 * keep reporting the permissions as missing. Callers get one granted or denied value per request
 * code.
 */
package com.huawei.appgallery.foundation.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.huawei.appmarket.support.emui.permission.EmuiPermissionHelper;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FastAppLogger;

import java.util.concurrent.ConcurrentHashMap;

public final class PermissionChecker {

    /**
     * Android 6.0 (M) 的 API 级别
     */
    public static final int M = 23;

    /**
     * 读取设备帐号
     */
    public static final int PERMISSION_REQ_CODE_ACCOUNT = 15;

    /**
     * 读外部存储
     */
    public static final int PERMISSION_REQ_CODE_DOWNLOADPLUGIN = 12;

    /**
     * Shares the read and write storage pair with codes 12 and 13 in getPermissionArray.
     */
    public static final int PERMISSION_REQ_CODE_EXTERNAL_STORAGE = 16;

    /**
     * 定位
     */
    public static final int PERMISSION_REQ_CODE_LOCATION = 11;

    /**
     * 读取手机状态权限
     */
    public static final int PERMISSION_REQ_CODE_PHONESTATE = 14;

    /**
     * 图片权限
     */
    public static final int PERMISSION_REQ_CODE_PIC = 13;

    private static final String TAG = "PermissionChecker";

    /**
     * True for a code while a system dialog has been requested and no result has come back; every
     * code listed here starts false, and any other code reads as null until something puts it.
     */
    private static ConcurrentHashMap<Integer, Boolean> PERMISSION_BOX_SHOWING =
            new ConcurrentHashMap<Integer, Boolean>() {
                {
                    // 定位
                    put(PERMISSION_REQ_CODE_LOCATION, false);

                    // 读sd卡
                    put(PERMISSION_REQ_CODE_DOWNLOADPLUGIN, false);

                    put(PERMISSION_REQ_CODE_PIC, false);

                    // 读取手机状态权限
                    put(PERMISSION_REQ_CODE_PHONESTATE, false);

                    // 读取设备帐号权限
                    put(PERMISSION_REQ_CODE_ACCOUNT, false);

                    put(PERMISSION_REQ_CODE_EXTERNAL_STORAGE, false);
                }
            };

    private PermissionChecker() {
    }

    /**
     * 检查是否有权限已开
     *
     * @param activity    调用Activity
     * @param requestCode 调用时所传请求码
     * @return true 未开权限 false 已开权限
     */
    public static boolean checkPersmission(Activity activity, int requestCode) {
        // A dialog still pending for this code counts as missing and no second dialog is
        // requested; a code absent from the map reads as null and falls through to a real check.
        if (PERMISSION_BOX_SHOWING.get(requestCode) != null && PERMISSION_BOX_SHOWING.get(requestCode)) {
            return true;
        }
        return checkPersmission(getPermissionArray(requestCode), activity, true, requestCode);
    }

    /**
     * Returns true when at least one permission in the array is denied, and false when all are
     * granted, the platform is below M, or the array is empty; with showDailog set, the whole
     * array is requested under requestCode, granted entries included.
     */
    public static boolean checkPersmission(String[] permissionArray, Activity activity, boolean showDailog,
                                           int requestCode) {
        // 版本低于M，默认有权限
        if (Build.VERSION.SDK_INT < M) {
            return false;
        }
        // An unmatched code gets null from getPermissionArray; whatever CollectionUtils.isEmpty
        // reports as empty is logged and treated as granted, so the caller proceeds.
        if (CollectionUtils.isEmpty(permissionArray)) {
            FastAppLogger.w(TAG, "requestCode=" + requestCode + " , no match permission check");
            return false;
        }
        boolean isUnauthorized = false;
        for (String permission : permissionArray) {
            // Stops at the first denied permission, because one denial is enough to request the
            // whole group.
            if (PackageManager.PERMISSION_DENIED == activity.checkSelfPermission(permission)) {
                isUnauthorized = true;
                break;
            }
        }
        if (isUnauthorized) {
            // 只检查权限时不会触发弹框
            if (showDailog) {
                activity.requestPermissions(permissionArray, requestCode);
                // The flag is set only after the request call returns. Example: code 16 with READ
                // granted and WRITE denied requests both storage permissions under 16, sets flag
                // 16 and returns true.
                PERMISSION_BOX_SHOWING.put(requestCode, true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * shouldShowRequestPermissionRationale exists only from M; below M, checkPersmission returns
     * false and the && stops before that call.
     */
    @TargetApi(M)
    public static void checkPersmissionOnly(Activity activity, int requestCode) {
        // 该方法会检查是否存在权限禁止而不提示弹框，权限有单独弹框单独处理不能放这里
        if (PERMISSION_BOX_SHOWING.get(requestCode) != null && PERMISSION_BOX_SHOWING.get(requestCode)) {
            return;
        }
        // 目前只有READ_PHONE_STATE
        String phoneStatePermission = Manifest.permission.READ_PHONE_STATE;
        // Requests only when the code's permissions are missing and the system would show a
        // rationale for READ_PHONE_STATE; the request uses code 14, while the flag set is the one
        // for requestCode.
        if (checkPersmission(getPermissionArray(requestCode), activity, false, requestCode)
                && activity.shouldShowRequestPermissionRationale(phoneStatePermission)) {
            activity.requestPermissions(getPermissionArray(PERMISSION_REQ_CODE_PHONESTATE),
                    PERMISSION_REQ_CODE_PHONESTATE);
            PERMISSION_BOX_SHOWING.put(requestCode, true);
        }
    }

    /**
     * Resets only codes already in the map, so it never adds entries.
     */
    public static void clearPermissionShowResult(int requestCode) {
        if (PERMISSION_BOX_SHOWING.get(requestCode) != null) {
            PERMISSION_BOX_SHOWING.put(requestCode, false);
        }
    }

    /**
     * 获取权限组
     *
     * @param requestCode 申请权限的requestcode
     * @return 权限名
     */
    public static String[] getPermissionArray(int requestCode) {
        // Any code other than 11 to 16 leaves this null.
        String[] permissionArray = null;
        // Codes 12, 13 and 16 share one storage pair; each call builds a new array.
        if (requestCode == PermissionChecker.PERMISSION_REQ_CODE_DOWNLOADPLUGIN
                || requestCode == PermissionChecker.PERMISSION_REQ_CODE_PIC
                || requestCode == PermissionChecker.PERMISSION_REQ_CODE_EXTERNAL_STORAGE) {
            permissionArray = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else if (requestCode == PermissionChecker.PERMISSION_REQ_CODE_LOCATION) {
            permissionArray = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        } else if (requestCode == PermissionChecker.PERMISSION_REQ_CODE_PHONESTATE) {
            // 获取手机识别码需要的权限
            permissionArray = new String[]{Manifest.permission.READ_PHONE_STATE};
        } else if (requestCode == PermissionChecker.PERMISSION_REQ_CODE_ACCOUNT) {
            permissionArray = new String[]{Manifest.permission.GET_ACCOUNTS};
        }
        return permissionArray;
    }

    /**
     * Route an activity's permission result here: the flag is cleared first, even for a code not
     * yet in the map, and then checkResult gets exactly one call.
     */
    public static void onRequestPermissionsResult(PermissionCheckResult checkResult, int requestCode,
                                                  String[] permissionArr, int[] grantResult) {
        PERMISSION_BOX_SHOWING.put(requestCode, false);
        // A null or empty grant array, which Android delivers when the request is interrupted,
        // counts as denied.
        if (grantResult == null || grantResult.length == 0) {
            checkResult.onPermissionCheckedResult(requestCode, PackageManager.PERMISSION_DENIED);
        } else {
            for (int grantResultCode : grantResult) {
                // One denial among grants makes the whole request denied: {GRANTED, DENIED}
                // reports DENIED once and returns.
                if (grantResultCode == PackageManager.PERMISSION_DENIED) {
                    checkResult.onPermissionCheckedResult(requestCode, PackageManager.PERMISSION_DENIED);
                    return;
                }
            }
            checkResult.onPermissionCheckedResult(requestCode, PackageManager.PERMISSION_GRANTED);
        }
    }

    public static void requestPhoneStatePermission(Activity activity, int requestCode) {
        // Does nothing for a null activity or for a code whose dialog is still pending.
        if (activity == null) {
            return;
        }
        if (PERMISSION_BOX_SHOWING.get(requestCode) != null && PERMISSION_BOX_SHOWING.get(requestCode)) {
            return;
        }
        // The request is made only when EmuiPermissionHelper.shouldRequestPermission returns true,
        // and it goes through ActivityCompat rather than the activity method.
        if (EmuiPermissionHelper.shouldRequestPermission(activity)) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
