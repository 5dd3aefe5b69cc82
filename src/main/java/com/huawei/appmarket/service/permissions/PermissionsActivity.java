/*
 * Runs one runtime permission request described by its PermissionsProtocol and reports the outcome
 * to PermissionsManager under the request's code. On first creation, onCreate reads the request,
 * records whether a rationale could already be shown, and asks for the permissions through
 * PermissionUtils. After recreation it restores requestCode and tipsResId from the saved state and
 * does not ask again. onRequestPermissionsResult forwards a full grant at once. After a denial
 * with a positive tip resource it may show a tips dialog, whose listener either asks again or
 * opens the app settings page. Otherwise it reports a denial and finishes.
 */
package com.huawei.appmarket.service.permissions;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appmarket.framework.activity.SecureActivity;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppSettingUtil;
import com.huawei.fastapp.ArrayUtils2;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.PermissionTipsDialogHelper;

/**
 * 权限申请代理
 */
public final class PermissionsActivity extends SecureActivity<PermissionsProtocol> {

    /**
     * 申请的权限
     */
    public static final String REQUESTED_PERMISSIONS = "requested_permissions";

    /**
     * Key for saving requestCode; finding it on restore is what stops onCreate from starting a
     * second request.
     */
    private static final String REQUEST_CODE_KEY = "request_code";

    /**
     * Key for saving tipsResId; it is written only when the id is positive, so on restore its
     * absence reads back as 0.
     */
    private static final String TIPS_RES_ID_KEY = "tips_res_id";

    /**
     * Marks that no request has started yet; onCreate issues a request only while requestCode
     * still equals this.
     */
    private static final int NO_REQUEST_CODE = -1;

    private static final String TAG = "PermissionsActivity";

    /**
     * Comes from the protocol or the saved state, and is overwritten with the code the system
     * passes to onRequestPermissionsResult.
     */
    private int requestCode = NO_REQUEST_CODE;

    /**
     * Zero or less means a denial is reported directly, with no tips dialog.
     */
    private int tipsResId = 0;

    /**
     * Rationale state taken before the first request. It is not saved, so a recreated activity
     * keeps the default true.
     */
    private boolean canShowPermission = true;

    /**
     * 对话框按钮点击监听对象
     */
    private class PermissionDialogListener implements BaseAlertDialogClickListener {

        /**
         * True sends confirm to a new permission request; false sends it to the app settings page.
         */
        private boolean canRequest;
        private String[] permissions;

        public PermissionDialogListener(boolean canRequest, String[] permissions) {

            this.canRequest = canRequest;
            this.permissions = permissions;
        }

        /**
         * Reports a one-element DENIED array whatever the number of permissions, then closes the
         * activity.
         */
        @Override
        public void performCancel() {

            // 通知调用方权限被拒绝
            PermissionsManager.getInstance().onPermissionsResult(requestCode, new int[] {PackageManager.PERMISSION_DENIED});
            finish();

        }

        @Override
        public void performConfirm() {
            // The flag comes from shouldShowPermissionRationale after the denial, so the system
            // can still show its prompt; the new result returns to onRequestPermissionsResult.
            if (canRequest) {
                PermissionsActivity.this.requestPermissions(permissions, requestCode);
            } else {
                // A failure to open settings is only logged; the denial below is still reported
                // and the activity still finishes.
                try {
                    AppSettingUtil.showInstalledAppDetails(
                            PermissionsActivity.this.getApplicationContext(),
                            ApplicationWrapper.getInstance().getContext().getPackageName());
                } catch (Exception e) {
                    FastAppLogger.error(TAG, "startActivity MANAGE_APP_PERMISSIONS failed! e = " + e.getMessage());
                }
                // 通知调用方权限被拒绝
                PermissionsManager.getInstance().onPermissionsResult(requestCode, new int[] {PackageManager.PERMISSION_DENIED});
                finish();
            }
        }

        @Override
        public void performNeutral() {
        }
    }


    /**
     * 显示警告对话框
     *
     * @param canRequest 是否可以再次申请权限，否则跳转应用设置让用户手动打开
     * @param permissions 所有权限
     * @param tipsDialogResId 提示资源id
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void showTipsDialog(boolean canRequest, String[] permissions, int tipsDialogResId) {
        // The listener captures canRequest and the permissions, and the dialog shows the text of
        // tipsDialogResId.
        final PermissionsActivity.PermissionDialogListener listener =
                new PermissionsActivity.PermissionDialogListener(canRequest, permissions);
        PermissionTipsDialogHelper.getInstance().show(this, listener, tipsDialogResId);
    }

    /**
     * 是否需要显示‘权限设置引导’ 项目里的‘请手动开启权限’对话框
     *
     * @return boolean
     */
    public boolean needShowTipsDialog() {

        // Returns false without a protocol or request. Otherwise a non-optional request always
        // qualifies; an optional one qualifies only if a rationale was available before the first
        // request.
        PermissionsProtocol protocol = getProtocol();
        if (protocol == null) {
            return false;
        }

        PermissionsProtocol.Request request = protocol.getRequest();
        if (request == null) {
            return false;
        }
        boolean optional = request.isOptional();
        return canShowPermission || !optional;

    }

    /**
     * 判断Activity是否应该显示权限提示消息
     * @param permissions 权限数组
     * @return 是否显示引导权限提示
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean shouldShowPermissionRationale(String[] permissions) {

        // An empty or absent array gives false, so no rationale-based dialog follows.
        if (ArrayUtils2.isEmpty(permissions)) {
            return false;
        }

        // A single permission that wants a rationale is enough to return true.
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The saved values win over the protocol, so a recreated activity keeps the request it
        // already started.
        requestCode =  savedInstanceState != null
                ? savedInstanceState.getInt(REQUEST_CODE_KEY, NO_REQUEST_CODE)
                : NO_REQUEST_CODE;
        tipsResId =  savedInstanceState != null ? savedInstanceState.getInt(TIPS_RES_ID_KEY, 0) : 0;

        if (requestCode == NO_REQUEST_CODE) {

            PermissionsProtocol protocol = getProtocol();
            if (protocol == null) {
                return;
            }

            PermissionsProtocol.Request request = protocol.getRequest();
            if (request == null) {
                return;
            }

            String[] permissions = request.getPermissionStrings();
            requestCode = request.getRequestCode();
            tipsResId = request.getTipResId();

            // Taken before requesting, because after a denial the same check reflects the new
            // answer.
            canShowPermission = shouldShowPermissionRationale(permissions);
            FastAppLogger.debug(TAG, "onCreate() isShow : " + canShowPermission);

            PermissionUtils.requestPermissionsFromActivity(this, requestCode, permissions);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Stored so the dialog listener reports under the code that actually came back.
        this.requestCode = requestCode;

        if (PermissionUtils.isAllGranted(grantResults)) {
            PermissionsManager.getInstance().onPermissionsResult(requestCode, grantResults);
        } else if (tipsResId > 0) {
            boolean isCanShowPermission = shouldShowPermissionRationale(permissions);
            FastAppLogger.debug(TAG, "onRequestPermissionsResult() isCanShowPermission : "
                    + isCanShowPermission + " showTipsDialog : " + needShowTipsDialog());
            // Returns early so the activity stays open under the dialog; the listener reports the
            // result and finishes later.
            if (isCanShowPermission || needShowTipsDialog()) {
                showTipsDialog(isCanShowPermission, permissions, tipsResId);
                return;
            } else {
                // 通知调用方权限被拒绝
                PermissionsManager.getInstance().onPermissionsResult(this.requestCode, new int[] {
                        PackageManager.PERMISSION_DENIED });
            }
        } else {
            // Without tips, the raw grant results go to the caller unchanged.
            PermissionsManager.getInstance().onPermissionsResult(this.requestCode, grantResults);
        }

        // Reached on every path except the open dialog, after a result has been reported.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(REQUEST_CODE_KEY, requestCode);
        // A zero id is not written, and restoring falls back to 0.
        if (tipsResId > 0) {
            outState.putInt(TIPS_RES_ID_KEY, tipsResId);
        }
    }
}
