/*
 * Shows a two-button AlertDialog in NORMAL or FULL_SCREEN style and reports clicks, dismissal and
 * errors through TwoBtnCallback. Cancelability, focus and the custom button views are read in
 * show, so they must be set before it. show builds the dialog, registers with ActivityMgr for
 * destroy, stop and resume events, styles the window and then attaches its own click listeners. A
 * button callback returning false leads to release, which clears the callback and activity,
 * dismisses the dialog and unregisters the events. notifyResult handles errors and destruction of
 * the bound activity, and onActivityResume reapplies the full-screen layout through delayed
 * FullScreenRunnable tasks.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.common.IActivityDestroyedCallback;
import com.huawei.android.hms.agent.common.IActivityResumeCallback;
import com.huawei.android.hms.agent.common.IActivityStoppedCallback;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.LayoutStyleHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.StatusBarColorUtil2;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.TrialAgreementDialogManager;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLayoutable;

import java.lang.ref.WeakReference;

/**
 * 双按钮dialog
 */
public class TwoBtnDialog implements IActivityDestroyedCallback, IActivityResumeCallback, IActivityStoppedCallback {
    public static final String TAG = "TwoBtnDialog";

    /**
     * 回调
     */
    public interface TwoBtnCallback {

        /**
         * These codes reach only onError, as the second argument of notifyResult; which method is
         * called depends on the ACTION_ constants.
         */
        int CODE_POSITIVE = 0;

        int CODE_NEGATIVE = 1;

        int CODE_ERROR = 2;

        /**
         * 点击 positive 回调
         *
         * @return true 表示由业务控制关闭dialog，false 表示点击后关闭dialog
         */
        boolean onPositive();

        /**
         * 点击 negative 回调
         *
         * @return true 表示由业务控制关闭dialog，false 表示点击后关闭dialog
         */
        boolean onNegative();

        /**
         * Called from the dismiss listener whenever the dialog is dismissed, including by release.
         */
        void onDismiss();

        /**
         * 回调
         *
         * @param action 动作
         */
        void onError(int action);
    }

    /**
     * These select the method notifyResult calls: onPositive, onNegative, or onError for
     * ACTION_ERROR and any other value.
     */
    public static final int ACTION_POSITIVE = 0;

    public static final int ACTION_NEGATIVE = 1;

    public static final int ACTION_ERROR = 2;


    public Activity activity;

    public AlertDialog dialog;

    public TwoBtnCallback callback;

    /**
     * Null with the no-argument constructor, which every check treats like NORMAL because only
     * FULL_SCREEN is compared.
     */
    public DialogStyle displayStyle;

    public enum DialogStyle {
        NORMAL, FULL_SCREEN
    }

    /**
     * Not owned by the dialog; show only sets a click listener on it.
     */
    public TextView positiveButtonView;

    public TextView negativeButtonView;

    /**
     * Applied through setCancelable in show, while outside touches never cancel the dialog,
     * whatever this value is.
     */
    public boolean cancelable = false;

    /**
     * 点击 negative false 表示不需要关闭弹窗
     */
    public boolean dismissOnNegative = true;

    /**
     * setFocusable(false), 表示处于不能聚焦的状态  窗口获取不到焦点
     */
    public boolean notFocusable = false;

    public TwoBtnDialog() {
    }

    public TwoBtnDialog(DialogStyle style) {
        displayStyle = style;
    }

    /**
     * 需要在show方法之前调用才有效
     *
     * @param textView positiveButton
     */
    public void setPositiveButtonView(final TextView textView) {
        this.positiveButtonView = textView;
    }

    /**
     * 需要在show方法之前调用才有效
     *
     * @param textView negativeButton
     */
    public void setNegativeButtonView(final TextView textView) {
        this.negativeButtonView = textView;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setDismissOnNegative(boolean dismissOnNegative) {
        this.dismissOnNegative = dismissOnNegative;
    }

    public void setNotFocusable(boolean notFocusable) {
        this.notFocusable = notFocusable;
    }

    /**
     * 显示弹窗
     *
     * @param act           调用页面
     * @param titleTxt       Dialog 标题
     * @param messageTxt     Dialog 消息
     * @param contentView 自定义内容布局
     * @param positiveTxt    positiveButton 按钮文案
     * @param negativeTxt    negativeButton 按钮文案
     * @param callback    回调
     */
    public void show(final Activity act, final String titleTxt, final String messageTxt,
        final View contentView, final String positiveTxt, final String negativeTxt, final TwoBtnCallback callback) {
        this.activity = act;
        this.callback = callback;
        // The callback is stored first, so the failure can still be reported as
        // onError(CODE_ERROR).
        if (act == null || act.isFinishing() || activity.isDestroyed()) {
            notifyResult(ACTION_ERROR, TwoBtnCallback.CODE_ERROR);
            return;
        }
        ActivityMgr mgr = ActivityMgr.INST;
        // release unregisters all three listeners; stop events are received but do nothing.
        mgr.registerActivitDestroyedEvent(this);
        mgr.registerActivitStopEvent(this);
        mgr.registerActivitResumeEvent(this);

        AlertDialog.Builder builder;
        if (displayStyle == DialogStyle.FULL_SCREEN) {
            builder = new AlertDialog.Builder(act, R.style.FastAppAlertDialogFullScreen);
        } else {
            builder = new AlertDialog.Builder(act);
        }
        if (!TextUtils.isEmpty(titleTxt)) {
            builder.setTitle(titleTxt);
        }
        // In NORMAL style the custom view sits inside the alert layout. In FULL_SCREEN it replaces
        // the whole content after show, so the title, message and buttons set on the builder are
        // replaced along with it.
        if (contentView != null && displayStyle != DialogStyle.FULL_SCREEN) {
            builder.setView(contentView);
        }
        if (!TextUtils.isEmpty(messageTxt)) {
            builder.setMessage(messageTxt);
        }
        // 按钮点击事件在 dialog 显示后单独设置
        if (!TextUtils.isEmpty(positiveTxt)) {
            // After show, setOnClickListener on each Button replaces AlertDialog's default
            // handler, which would otherwise dismiss on every click, so a callback returning true
            // can keep the dialog open.
            builder.setPositiveButton(positiveTxt, null);
        }
        if (!TextUtils.isEmpty(negativeTxt)) {
            builder.setNegativeButton(negativeTxt, null);
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Inside this listener, callback is the captured show parameter, not the field, so
        // onDismiss still fires after release has cleared the field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        dialog.setCancelable(cancelable);
        // The window is shown without focus, immersive mode is applied, and only then is focus
        // allowed again.
        if (notFocusable) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.show();

        if (notFocusable) {
            com.huawei.fastapp.app.utils.ScreenUtils.applyImmersive(dialog.getWindow());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        if (contentView != null && displayStyle == DialogStyle.FULL_SCREEN) {
            dialog.setContentView(contentView);
        }
        // FULL_SCREEN gives the dialog background and both system bars emui_card_top_color and
        // applies LayoutStyleHelper's window layout; over a ShowProtocolActivity in a light theme,
        // the activity's bars and background get the same color.
        if (displayStyle == DialogStyle.FULL_SCREEN) {
            DialogFactory.setDialogBackground(activity, dialog, activity.getResources().getColor(R.color.emui_card_top_color));
            Window infoWindow = dialog.getWindow();
            if (infoWindow != null) {
                StatusBarColorUtil2.applyStatusAndNavColor(infoWindow, R.color.emui_card_top_color,
                    R.color.emui_card_top_color);
                LayoutStyleHelper.applyWindowLayout(activity, infoWindow);
            }
            if (activity instanceof ShowProtocolActivity && !ActivityUtils.isDarkThemeActive(activity)) {
                StatusBarColorUtil2.applyStatusAndNavColor(activity.getWindow(), R.color.emui_card_top_color,
                    R.color.emui_card_top_color);
                Window window = activity.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.emui_card_top_color)));
                }
            }
        } else {
            Window window = dialog.getWindow();
            // In NORMAL style the window gets a rounded background in emui_color_primary_dark only
            // when the theme is dark and there is no slot info.
            if (window != null && !DeviceInfoUtil3.hasSlotInfo() && ActivityUtils.isDarkThemeActive(activity)) {
                GradientDrawable d = new GradientDrawable();
                float radius = activity.getResources().getDimension(R.dimen.emui_corner_large);
                d.setCornerRadius(radius);
                int color = activity.getResources().getColor(R.color.emui_color_primary_dark);
                d.setColor(color);
                window.setBackgroundDrawable(d);
            }
        }
        DialogFactory.setButtonTextColor(dialog, activity.getResources().getColor(R.color.fastapp_color_accent));
        // A non-empty positiveTxt takes precedence: positiveButtonView is wired only when that
        // text is empty or getButton returns null, and the negative side follows the same rule.
        Button buttonPosi = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonPosi != null && !TextUtils.isEmpty(positiveTxt)) {
            buttonPosi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoBtnCallback cb = TwoBtnDialog.this.callback;
                    // isDark holds the callback's return: true leaves closing to the caller, and a
                    // missing callback dismisses. A dismissal here goes through release, so the
                    // listeners are unregistered.
                    boolean isDark = cb != null && cb.onPositive();
                    if (!isDark) {
                        release();
                    }
                }
            });
        } else if (positiveButtonView != null) {
            positiveButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoBtnCallback cb = TwoBtnDialog.this.callback;
                    boolean isDark = cb != null && cb.onPositive();
                    if (!isDark) {
                        release();
                    }
                }
            });
        }
        Button buttonNega = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonNega != null && !TextUtils.isEmpty(negativeTxt)) {
            buttonNega.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoBtnCallback cb = TwoBtnDialog.this.callback;
                    boolean isDark = cb != null && cb.onNegative();
                    if (!isDark) {
                        release();
                    }
                }
            });
        } else if (negativeButtonView != null) {
            negativeButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoBtnCallback cb = TwoBtnDialog.this.callback;
                    boolean isDark = cb != null && cb.onNegative();
                    if (!isDark) {
                        // On the custom negative view, a false return first calls
                        // TrialAgreementDialogManager.releaseAll and then releases this dialog
                        // only if dismissOnNegative is true; otherwise the dialog stays open.
                        TrialAgreementDialogManager.getInstance().releaseAll();
                        if (dismissOnNegative) {
                            release();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stretches a shown dialog's window to match the parent in both directions and sets column
     * type 0 on every HwColumnLayoutable in its view tree. The weak reference keeps a pending task
     * from holding the dialog, and a cleared or null reference makes run return.
     */
    public static class FullScreenRunnable implements Runnable {

        public final WeakReference<AlertDialog> dialogRef;

        public FullScreenRunnable(AlertDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        public final void applyColumnType(ViewGroup global) {
            if (global == null) {
                return;
            }
            // The recursion is depth-first, so nested groups are reached; a view that is both
            // HwColumnLayoutable and ViewGroup is updated and then descended into.
            for (int i = 0; i < global.getChildCount(); i++) {
                View child = global.getChildAt(i);
                if (child instanceof HwColumnLayoutable) {
                    ((HwColumnLayoutable)child).setColumnType(0);
                }
                if (child instanceof ViewGroup) {
                    applyColumnType((ViewGroup) child);
                }
            }
        }

        @Override
        public void run() {
            AlertDialog dialog = AppUtils2.getReferent(dialogRef);
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            android.view.WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attr);

            View global = window.getDecorView();
            if (global instanceof ViewGroup) {
                applyColumnType((ViewGroup) global);
            }
        }
    }

    public final void showFullScreenDialog(String reason) {
        // The same task is posted at 50, 100, 200 and 300 ms, and each run reapplies the size and
        // column types. Each task captures the dialog field as it is at posting time, so a null
        // field yields tasks that do nothing.
        ThreadUtils.postDelayed(new FullScreenRunnable(dialog), 50L);
        ThreadUtils.postDelayed(new FullScreenRunnable(dialog), 100L);
        ThreadUtils.postDelayed(new FullScreenRunnable(dialog), 200L);
        ThreadUtils.postDelayed(new FullScreenRunnable(dialog), 300L);
    }

    public final void notifyResult(final int action, final int code) {
        // The callback is captured before release clears the field and is invoked in a later
        // main-thread message; the return values of onPositive and onNegative are ignored here.
        final TwoBtnCallback cb = callback;
        // 通用回调接口，取消dialog监听
        release();
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (action == ACTION_POSITIVE) {
                        cb.onPositive();
                    } else if (ACTION_NEGATIVE == action) {
                        cb.onNegative();
                    } else {
                        cb.onError(code);
                    }
                }
            });
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        // Clearing callback before dismissing means the click listeners and any later notifyResult
        // see null from then on.
        callback = null;
        dismissDialog();
        activity = null;
        ActivityMgr mgr = ActivityMgr.INST;
        mgr.unRegisterActivitResumeEvent(this);
        mgr.unRegisterActivitStopEvent(this);
        mgr.unRegisterActivitDestroyedEvent(this);
    }

    private void dismissDialog() {
        if (dialog == null) {
            return;
        }

        // Exceptions from dismiss are swallowed and the reference is cleared anyway, so a second
        // call returns at once.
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

        // Destruction of the bound activity reaches the caller as onError(CODE_NEGATIVE).
        notifyResult(ACTION_ERROR, TwoBtnCallback.CODE_NEGATIVE);
    }

    @Override
    public void onActivityResume(Activity activity) {
        // Only FULL_SCREEN dialogs whose bound activity is the resumed ShowProtocolActivity
        // reapply the full-screen layout.
        if (displayStyle == DialogStyle.FULL_SCREEN && activity instanceof ShowProtocolActivity && activity == this.activity) {
            showFullScreenDialog("onActivityResume");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
