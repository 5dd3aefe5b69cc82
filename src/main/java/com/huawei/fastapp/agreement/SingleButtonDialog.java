/*
 * Shows a one-button alert dialog on a given activity and delivers a single outcome to a listener
 * on the main thread. showWithView stores the activity and listener and registers with ActivityMgr
 * for activity-destroyed events. A button press, the destruction of that activity, or an activity
 * that is unusable at show time each goes through notifyResult. notifyResult captures the listener
 * and calls reset, which dismisses the dialog, clears the fields and unregisters. It then posts
 * onConfirm or onDismiss. Since reset clears the listener first, any later event for the same
 * dialog finds no listener and posts nothing.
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
 * logic: 信息展示Dialog，仅包含一个按钮的dialog
 * 宿主给定相应可变文字内容
 */
public class SingleButtonDialog implements IActivityDestroyedCallback {
    private static final String LOG_TAG = "SingleBtnDialog";

    // 弹窗所在的activity
    private Activity activity;

    // 弹窗对象
    private AlertDialog dialog;

    // 弹窗回调
    private SingleButtonDialogListener listener;

    /**
     * 不带自定义view的方法
     *
     * @param activity  所在activity
     * @param msg       展示信息
     * @param text      按钮信息
     * @param listener  回调方法
     */
    public void show(Activity activity, String msg, String text, SingleButtonDialogListener listener) {
        // Passes a null title and null custom view, so only the message and the button text come
        // from the caller.
        showWithView(activity, null, msg, null, text, listener);
    }

    /**
     * 带有自定义view的方法
     *
     * @param activity 当前activity
     * @param title    弹窗标题
     * @param msg      展示信息
     * @param view     自定义view
     * @param text     按钮信息
     * @param listener 回调方法
     */
    public void showWithView(Activity activity, String title, String msg, View view, String text,
        SingleButtonDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The listener is stored before this check so the error result reaches it. Every result
        // path goes through reset, where unregistering undoes the registration below.
        if (this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) {
            notifyResult(SingleButtonDialogListener.RESULT_ERROR);
            return;
        }

        // 增加监控
        ActivityMgr.INST.registerActivitDestroyedEvent(this);

        // 弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(msg).setView(view);

        // The button is the only way to confirm, because touching outside the dialog and the back
        // key are both disabled below.
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyResult(SingleButtonDialogListener.RESULT_OK);
            }
        });

        dialog = builder.create();

        // 防止点击dialog外部，弹窗就消失
        dialog.setCanceledOnTouchOutside(false);

        // 防止物理回退键使弹窗消失
        dialog.setCancelable(false);

        // AlertDialog creates its buttons when shown, so getButton is called only after show;
        // calling it earlier could return null.
        dialog.show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // 系统中没有EMUI弹窗主题时，修改按钮颜色
        int identifiter =
            Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        // getIdentifier returns 0 when the named resource does not exist. The button is recolored
        // from the app's own color resource only in that case.
        if (positiveButton != null && identifiter == 0) {
            positiveButton.setTextColor(this.activity.getResources().getColor(R.color.hwbutton_text_normal_emui));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity, Activity activity1) {
        // Destruction of any other activity is ignored, so only the activity hosting this dialog
        // cancels it.
        if (this.activity != activity) {
            return;
        }

        // 当弹窗activity切换时，直接重置
        notifyResult(SingleButtonDialogListener.RESULT_CANCEL);
    }

    /**
     * 内部dialog消失方法
     */
    private void dismissDialog() {
        // reset also runs on the unusable-activity path, where no dialog was ever created, so a
        // null dialog is normal here.
        if (dialog == null) {
            return;
        }

        // A failed dismiss is logged and swallowed, so reset still goes on to clear the activity
        // and unregister.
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
     * @param result 回调结果
     */
    private void notifyResult(int result) {
        // 规避回调时reset对象，导致无法触发listener.onXXX的情形
        final SingleButtonDialogListener temp = listener;
        // State is cleared before the callback is posted, so an event arriving before the posted
        // callback runs finds a null listener and does nothing.
        reset();

        if (temp == null) {
            return;
        } else {
            // Posting to the main looper means onConfirm and onDismiss always run on the main
            // thread, and only after notifyResult has returned, even when it is called from the
            // main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // RESULT_OK (0) maps to onConfirm; RESULT_CANCEL (1) and RESULT_ERROR (2) both
                    // go to onDismiss with that code.
                    if (result == SingleButtonDialogListener.RESULT_OK) {
                        temp.onConfirm();
                    } else {
                        temp.onDismiss(result);
                    }
                }
            });
        }
    }

    /**
     * 每次回调前重置当前参数
     */
    private void reset() {
        // The listener is cleared first so that nothing during the dismiss can reach it. The
        // unregister step comes last.
        listener = null;
        dismissDialog();

        activity = null;

        // 移除监控
        ActivityMgr.INST.unRegisterActivitDestroyedEvent(this);
    }

    /**
     * 回调接口
     */
    public interface SingleButtonDialogListener {
        /**
         * Only 1 and 2 are ever passed to onDismiss; 0 is turned into an onConfirm call instead.
         */
        int RESULT_OK = 0;
        int RESULT_CANCEL = 1;
        int RESULT_ERROR = 2;

        void onConfirm();

        void onDismiss(int result);
    }

}
