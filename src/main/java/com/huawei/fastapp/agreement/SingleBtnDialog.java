/*
 * Shows a one-button AlertDialog and reports its outcome through SingleBtnCallback. showDialog
 * binds the activity and callback and registers with ActivityMgr for destroy events. The button,
 * destruction of the bound activity and an unusable activity all go through notifyResult, which
 * releases everything and posts the result to the main thread. Because release clears the
 * callback, later notifyResult calls find none to call.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.common.IActivityDestroyedCallback;
import com.huawei.fastapp.ActivityWithDelay;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.R;

/**
 * 单按钮dialog
 */
public class SingleBtnDialog implements IActivityDestroyedCallback {
    public static final String TAG = "SingleBtnDialog";

    /**
     * 回调
     */
    public interface SingleBtnCallback {

        /**
         * CODE_CONFIRM is delivered through onConfirm, while CODE_DISMISS and CODE_ERROR are
         * passed to onResult.
         */
        int CODE_CONFIRM = 0;

        int CODE_DISMISS = 1;

        int CODE_ERROR = 2;

        void onResult(int action);

        void onConfirm();
    }

    public Activity activity;

    public AlertDialog dialog;

    public SingleBtnCallback callback;

    /**
     * 显示弹窗
     *
     * @param act           调用页面
     * @param titleTxt       Dialog 标题
     * @param messageTxt     Dialog 消息
     * @param contentView 自定义内容布局
     * @param positiveTxt    positive 按钮文案
     * @param callback    回调
     */
    public void showDialog(final Activity act, final String titleTxt, final String messageTxt,
        final View contentView, final String positiveTxt, final SingleBtnCallback callback) {

        this.activity = act;
        this.callback = callback;
        // activity and callback are stored before this check, so the error can still reach the
        // callback through notifyResult.
        if (act == null || act.isFinishing() || activity.isDestroyed()) {
            notifyResult(SingleBtnCallback.CODE_ERROR);
            return;
        }

        // Registration lets onActivityDestroyed close the dialog, and release unregisters it
        // again.
        ActivityMgr.INST.registerActivitDestroyedEvent(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(titleTxt).setMessage(messageTxt).setView(contentView);
        builder.setPositiveButton(positiveTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                notifyResult(SingleBtnCallback.CODE_CONFIRM);
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches do not close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        DialogFactory.setButtonTextColor(dialog, activity.getResources().getColor(R.color.fastapp_color_accent));
        // For an ActivityWithDelay, setDelayMillis(100L) is called after the dialog is shown.
        if (activity instanceof ActivityWithDelay) {
            ((ActivityWithDelay) activity).setDelayMillis(100L);
        }
    }

    /**
     * 显示弹窗
     *
     * @param act           调用页面
     * @param messageTxt     Dialog 消息
     * @param positiveTxt    positive 按钮文案
     * @param callback    回调
     */
    public void showMessageDialog(final Activity act, final String messageTxt, final String positiveTxt,
        final SingleBtnCallback callback) {
        showDialog(act, null, messageTxt, null, positiveTxt, callback);
    }

    public final void notifyResult(final int action) {
        // The callback is copied before release because release clears the field.
        final SingleBtnCallback cb = callback;
        release();
        if (cb != null) {
            // The callback runs on the main thread in a later message, after the dialog has
            // already been dismissed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (action == SingleBtnCallback.CODE_CONFIRM) {
                        cb.onConfirm();
                    } else {
                        cb.onResult(action);
                    }
                }
            });
        }
    }

    /**
     * 资源释放
     */
    private void release() {
        callback = null;
        dismissDialog();
        activity = null;
        ActivityMgr.INST.unRegisterActivitDestroyedEvent(this);
    }

    public final void dismissDialog() {
        if (dialog == null) {
            return;
        }

        // Any exception from dismiss is ignored, and the reference is cleared either way.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
        dialog = null;
    }

    @Override
    public void onActivityDestroyed(Activity activity, Activity newestActivity) {
        // 当前不是绑定activity
        if (this.activity != activity) {
            return;
        }

        // Destruction of the bound activity reaches onResult as CODE_DISMISS.
        notifyResult(SingleBtnCallback.CODE_DISMISS);
    }

}
