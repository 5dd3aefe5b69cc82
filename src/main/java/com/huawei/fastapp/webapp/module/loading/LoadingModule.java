/*
 * Shows and hides a centered, non-dimming loading dialog for script callers, and reports each
 * outcome to the JS callback. showLoading reads the title and mask options and registers
 * clearDialog with the host lifecycle listener as the dialog closer. It then either reuses the
 * current dialog, changing only its title, or builds a new one. clearDialog is the one teardown
 * path, reached from hideLoading, the back key and the host closer; it dismisses the dialog and,
 * when a mask was applied, makes the activity window touchable again. The dialog, its view and the
 * mask state persist between calls.
 */
package com.huawei.fastapp.webapp.module.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.webapp.R;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HostComponent;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

public class LoadingModule extends QAModule {
    private static final String TAG = LoadingModule.class.getSimpleName();

    private static final int LOADING_VIEW_SIZE = 400;

    private static final String TITLE = "title";

    private static final String MASK = "mask";

    private Context context;

    private View view;

    private Dialog dialog;

    /**
     * True while the activity window beneath the dialog has been made untouchable; clearDialog
     * resets it.
     */
    private boolean mask = false;

    /**
     * One object is reused by both callback helpers; each call overwrites its "errMsg" key before
     * passing it to the callback.
     */
    private JSONObject errMsg = new JSONObject();

    private HostComponent appInstance;

    /**
     * Returns false without side effects when no dialog is showing, and hideLoading reports that
     * as failure. Nulling the field makes the next showLoading build a fresh dialog instead of
     * reusing this one.
     */
    private boolean clearDialog() {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        dialog.dismiss();
        dialog = null;
        // Touches are restored only when the mask state is set, so an unmasked dialog leaves the
        // activity window flags alone.
        if (mask) {
            if (context instanceof Activity){
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            mask = false;
        }
        return true;
    }

    /**
     * Needs context to be set first; showLoading assigns it before calling showLoadingDialog.
     */
    private void createLoadingView(String title) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
        TextView loading_title = view.findViewById(R.id.title);
        loading_title.setText(title);
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        ImageView imageView = view.findViewById(R.id.iv_image);
        imageView.startAnimation(loadAnimation);
    }

    /**
     * A null callback makes both helpers no-ops, so the JS side may omit it.
     */
    private void handleFailCallBack(JSCallback callback, String msg) {
        if (null == callback) {
            return;
        }
        errMsg.put("errMsg", msg);
        callback.invoke(Result.builder().fail(errMsg));
    }

    private void handleSuccessCallBack(JSCallback callback, String errMsg) {
        if(null == callback) {
            return;
        }
        this.errMsg.put("errMsg", errMsg);
        callback.invoke(Result.builder().success(this.errMsg));
    }

    private boolean showLoadingDialog(String title) {
        // Reuse path: a dialog already exists, so only the title text changes and the dialog is
        // not shown again.
        if (dialog != null && view != null) {
            TextView loading_title = view.findViewById(R.id.title);
            loading_title.setText(title);
            return true;
        }
        createLoadingView(title);
        dialog = new Dialog(context, R.style.dialog_no_title_theme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LOADING_VIEW_SIZE;
        layoutParams.height = LOADING_VIEW_SIZE;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        // Not touch-modal, so touches outside the 400-pixel square pass to the windows behind.
        // Whether the page itself receives them depends on the mask flag set in showLoading.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Leaves the page behind undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and forwards the press to the host; returning false
                // leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    clearDialog();
                    if (appInstance != null) {
                        appInstance.getLifecycleListener().handleBackPress();
                    }
                }
                return false;
            }
        });
        return true;
    }

    /**
     * No callback is made unless the instance is a HostComponent. The host's closer is
     * cleared either way.
     */
    @JSMethod(promise = false, uiThread = true)
    public void hideLoading(JSCallback callback) {
        // Dismisses even when the instance is not a HostComponent; only the callback and the
        // closer depend on that type.
        boolean methodResult = clearDialog();
        if (mQASDKInstance instanceof HostComponent) {
            appInstance = (HostComponent) this.mQASDKInstance;
            appInstance.getLifecycleListener().setLoadingDialogCloser(null);
            if (methodResult) {
                handleSuccessCallBack(callback, "hideLoading: success");
            } else {
                handleFailCallBack(callback, "hideLoading: fail, no loading dialog is showing");
            }
        }
    }

    @JSMethod(promise = false, uiThread = true)
    public void showLoading(JSONObject object, JSCallback callback) {
        // A missing title shows an empty label. A title that is present but not a String fails
        // before any dialog or mask state changes.
        String title = "";
        if (object != null && object.containsKey(TITLE)) {
            if (!(object.get(TITLE) instanceof String)) {
                handleFailCallBack(callback, "showLoading: fail, parameter title should be String");
                return;
            }
            title = object.getString(TITLE);
        }
        if (object != null && object.containsKey(MASK) && object.get(MASK) instanceof Boolean) {
            // A mask already applied to a dialog that is still showing survives a later call with
            // mask false: earlier true plus new false gives true. A missing or non-Boolean mask
            // value leaves the previous setting untouched.
            mask = object.getBoolean(MASK) || (mask && dialog != null && dialog.isShowing());
        }
        if (mQASDKInstance instanceof HostComponent) {
            appInstance = (HostComponent) this.mQASDKInstance;
            if (appInstance.getLifecycleListener() != null) {
                appInstance.getLifecycleListener().setLoadingDialogCloser(this::clearDialog);
            }
        }
        // Must come before showLoadingDialog, which inflates and builds the dialog from this
        // context.
        context = mQASDKInstance.getContext();

        if (showLoadingDialog(title)) {
            // FLAG_NOT_TOUCHABLE on the activity window blocks touches on the page while the
            // dialog is up; clearDialog removes it.
            if (mask && context instanceof Activity) {
                ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            handleSuccessCallBack(callback, "showLoading: success");
        } else {
            handleFailCallBack(callback, "Fail to get dialog view.");
        }
    }

}
