/*
 * Shows a two-button alert dialog whose button handlers decide whether it closes. The builder gets
 * null click listeners, and View.OnClickListener handlers are set on the buttons after show. This
 * replaces AlertDialog's own dismiss-on-click, so a listener that returns true keeps the dialog
 * open, and false closes it through reset. An activity that is unusable at show time, or
 * destruction of the hosting activity, goes through notifyResult. notifyResult captures the
 * listener, resets and posts onResult to the main thread. reset is public, and calling it closes
 * the dialog without any callback, because it clears the listener before dismissing.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.common.IActivityDestroyedCallback;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * 信息展示Dialog，包含两个按钮
 */
public class TwoButtonDialog implements IActivityDestroyedCallback {
    private static final String LOG_TAG = "SingleBtnDialog";
    private Activity activity;

    private AlertDialog dialog;

    private TwoButtonDialogListener listener;

    /**
     * These private codes are passed to notifyResult as actionCode and resultCode; their values
     * match the listener's ACTION_ constants.
     */
    private static final int POSITIVE = 0;

    private static final int NEGATIVE = 1;

    private static final int ERROR = 2;

    /**
     * 展示弹窗
     *
     * @param activity      所在activity
     * @param title         弹窗标题
     * @param msg           展示文本信息
     * @param view          弹框内容，可为空
     * @param positiveText  正向文字
     * @param negativeText  负向文字
     * @param listener      回调信息
     */
    public void show(Activity activity, String title, String msg, View view, String positiveText, String negativeText,
        TwoButtonDialogListener listener) {
        // The listener is stored before the activity check so the error result can still reach it
        // through notifyResult.
        this.activity = activity;
        this.listener = listener;
        if (this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) {
            // No dialog is built; the listener later receives onResult(2) on the main thread.
            notifyResult(ERROR, ERROR);
            return;
        }

        ActivityMgr.INST.registerActivitDestroyedEvent(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title).setMessage(msg).setView(view);
        // The null listeners here are replaced after show by the button handlers below, which call
        // the listener directly and close only on a false return.
        builder.setPositiveButton(positiveText, null).setNegativeButton(negativeText, null);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Buttons exist only once the dialog is shown, so the getButton calls must follow show.
        dialog.show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        int identifiter =
            Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回true时不关闭弹窗，否则关闭弹窗
                    TwoButtonDialogListener current = TwoButtonDialog.this.listener;
                    if (current != null && current.onPositiveClick()) {
                        return;
                    }

                    // This closes the dialog through reset(), which also releases the listener
                    // and activity.
                    reset();
                }
            });

            // 系统中没有EMUI弹窗主题时，修改按钮颜色
            if (identifiter == 0) {
                positiveButton.setTextColor(this.activity.getResources().getColor(R.color.hwbutton_text_normal_emui));
            }
        }

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回true时不关闭弹窗，否则关闭弹窗
                    TwoButtonDialogListener current = TwoButtonDialog.this.listener;
                    // Same rule as the positive button: true keeps the dialog open, anything else
                    // closes it through reset.
                    if (current != null && current.onNegativeClick()) {
                        return;
                    }

                    reset();
                }
            });

            // 系统中没有EMUI弹窗主题时，修改按钮颜色
            if (identifiter == 0) {
                negativeButton.setTextColor(this.activity.getResources().getColor(R.color.hwbutton_text_normal_emui));
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity, Activity activity1) {
        // Only destruction of the hosting activity matters; other activities are ignored.
        if (this.activity != activity) {
            return;
        }

        // 当弹窗activity切换时，直接重置
        notifyResult(ERROR, NEGATIVE);
    }

    private void dismissDialog() {
        // On the unusable-activity path no dialog was created, so null is expected here.
        if (dialog == null) {
            return;
        }

        // A failed dismiss is logged and swallowed so reset still releases the activity and
        // unregisters.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "dismiss dialog fail");
        }

        dialog = null;
    }

    /**
     * 执行外部传进来的回调
     *
     * @param actionCode 动作类型
     * @param resultCode 回调结果
     */
    private void notifyResult(int actionCode, int resultCode) {
        // 规避回调时reset对象，导致无法触发listener.onXXX的情形
        final TwoButtonDialogListener temp = listener;
        // The dialog is already gone before any listener method runs. Any boolean returned by
        // onPositiveClick or onNegativeClick on this path is ignored.
        reset();

        if (temp == null) {
            return;
        } else {
            // The posted callback runs on the main thread after notifyResult has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // actionCode selects the method: 0 calls onPositiveClick, 1 calls
                    // onNegativeClick, and anything else calls onResult with resultCode.
                    if (actionCode == POSITIVE) {
                        // 正向选择
                        temp.onPositiveClick();
                    } else if (NEGATIVE == actionCode) {
                        // 负向选择
                        temp.onNegativeClick();
                    } else {

                        // 非法事件，如弹窗非正常退出
                        temp.onResult(resultCode);
                    }
                }
            });
        }
    }

    /**
     * 重置当前参数
     */
    public void reset() {
        // No OnDismissListener is set, so dismissing here triggers no callback; the listener is
        // dropped without being told.
        listener = null;
        dismissDialog();

        activity = null;

        ActivityMgr.INST.unRegisterActivitDestroyedEvent(this);
    }

    /**
     * 回调接口
     */
    interface TwoButtonDialogListener {
        /**
         * These values equal the class's private POSITIVE, NEGATIVE and ERROR codes. onResult
         * receives 2 when the activity is unusable and 1 when it is destroyed.
         */
        int ACTION_POSITIVE = 0;

        int ACTION_NEGATIVE = 1;

        int ACTION_ERROR = 2;

        /**
         * 错误回调
         *
         * @param resultCode 结果码
         */
        void onResult(int resultCode);

        /**
         * Called from a button click, returning true keeps the dialog open and false closes it;
         * onNegativeClick follows the same rule.
         */
        boolean onPositiveClick();

        boolean onNegativeClick();
    }

}
