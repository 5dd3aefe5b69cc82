/*
 * Shows an alert dialog inside a transparent, title-less activity so that a Builder can show it
 * from any context, or launch it later through a PendingIntent. The Builder is parked in
 * ObjectPool under a long id carried in the launch intent; onCreate looks it up, builds and shows
 * a BaseAlertDialogEx from its settings, and optionally starts a once-a-second countdown that
 * relabels one button and clicks it when time runs out. Dismissing the dialog finishes the
 * activity, and onDestroy dismisses any dialog still open, notifies the lifecycle listener and
 * removes the Builder from the pool.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.basement.ref.ObjectPool;
import com.huawei.appgallery.foundation.ui.framework.activity.AbstractBaseActivity;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogEx;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogEx.ButtonStyle;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.StatusBarUtil;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Dialog 和 PendingIntent 结合使用的工具类 Activity。
 *
 */
public class DialogActivity extends Activity {
    private static final String TAG = "DialogActivity";
    private static final String DIALOG_ACTIVITY_TASK_ID = "dialog_activity_task_id";
    /**
     * Pool id read from the launch intent in onCreate; onDestroy uses it to remove the Builder
     * from ObjectPool, so it must not change after onCreate.
     */
    private long taskId;
    /**
     * The shown dialog fragment; it stays null when onCreate finishes early, which is why the
     * countdown handler and onDestroy check it before use.
     */
    private BaseAlertDialogEx dialog = null;
    /**
     * Created only when a positive countdown is configured, so onDestroy must treat null as "no
     * countdown running".
     */
    private CountDownHandler countDownHandler;
    /**
     * Builder fetched from ObjectPool in onCreate; every dialog setting, listener and the
     * countdown state are read from it, and the countdown handler also decrements its mCountDown.
     */
    private Builder builder;

    /**
     * Resolved from the application context at construction time, so it exists before onCreate
     * registers the receiver and is still there when onDestroy unregisters it.
     */
    private LocalBroadcastHelper lbm = LocalBroadcastHelper.getInstance(ApplicationWrapper.getInstance().getContext());
    /**
     * Wraps the raw intent in SafeIntent before reading the action; only the CHANGE_HOME_COUNTRY
     * action finishes the activity, and any other action is ignored.
     */
    private final BroadcastReceiver localBroadcastReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            if ("com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY".equals(action)) {
                DialogActivity.this.finish();
            }
        }
    };

    /**
     * Builds the label shown while counting down, for example "OK" with mCountDown 5 gives
     * "OK（5)"; empty or null text yields just the bracketed number.
     */
    private CharSequence appendCountdown(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }

        // 全角括号
        builder.append('（').append(String.valueOf(this.builder.mCountDown)).append(')');

        return builder;
    }

    /**
     * Returns the label for the positive button, with the countdown appended only when this button
     * is the countdown target and has text; the dialog itself always receives the undecorated
     * text, and the countdown handler puts the returned label on the Button view.
     */
    private CharSequence setPositiveButtonText(BaseAlertDialogEx dialog) {
        CharSequence text;
        if (!TextUtils.isEmpty(builder.mButtonPositiveText)
                && builder.mCountDownButton == DialogInterface.BUTTON_POSITIVE) {
            // 正向按钮倒计时
            text = appendCountdown(builder.mButtonPositiveText);
        } else {
            text = builder.mButtonPositiveText;
        }

        dialog.setButtonText(DialogInterface.BUTTON_POSITIVE, builder.mButtonPositiveText);
        return text;
    }

    /**
     * Same rule as the positive case, for the negative button, which is also the Builder's default
     * countdown target.
     */
    private CharSequence setNegativeButtonText(BaseAlertDialogEx dialog) {
        CharSequence text;
        if (!TextUtils.isEmpty(builder.mButtonNegativeText)
                && builder.mCountDownButton == DialogInterface.BUTTON_NEGATIVE) {
            // 负向按钮倒计时
            text = appendCountdown(builder.mButtonNegativeText);
        } else {
            text = builder.mButtonNegativeText;
        }

        dialog.setButtonText(DialogInterface.BUTTON_NEGATIVE, builder.mButtonNegativeText);
        return text;
    }

    /**
     * Same rule as the positive case, for the neutral button.
     */
    private CharSequence setNeutralButtonText(BaseAlertDialogEx dialog) {
        CharSequence text;
        if (!TextUtils.isEmpty(builder.mButtonNeutralText)
                && builder.mCountDownButton == DialogInterface.BUTTON_NEUTRAL) {
            // 中立按钮倒计时
            text = appendCountdown(builder.mButtonNeutralText);
        } else {
            text = builder.mButtonNeutralText;
        }
        dialog.setButtonText(DialogInterface.BUTTON_NEUTRAL, builder.mButtonNeutralText);
        return text;
    }

    /**
     * Applies every Builder setting to a new BaseAlertDialogEx before show; createDialog ignores
     * the labels returned by the three text setters, so the countdown suffix first appears when
     * the handler's first message relabels the button.
     */
    private void createDialog() {
        dialog = BaseAlertDialogEx.newInstance(this, BaseAlertDialogEx.class,
                builder.mTitle, builder.mMessage);

        setPositiveButtonText(dialog);
        setNegativeButtonText(dialog);
        setNeutralButtonText(dialog);

        dialog.setIsAllCaps(builder.mIsAllCaps);
        dialog.setButtonVisible(DialogInterface.BUTTON_POSITIVE, builder.mButtonPositiveVisible);
        dialog.setButtonVisible(DialogInterface.BUTTON_NEGATIVE, builder.mButtonNegativeVisible);
        dialog.setButtonVisible(DialogInterface.BUTTON_NEUTRAL, builder.mButtonNeutralVisible);

        // 在弹框消失时结束Activity
        dialog.setDismissDlgListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The caller's dismiss listener runs before the activity finishes, so it still
                // sees a live activity.
                if (builder.mDismissListener != null) {
                    builder.mDismissListener.onDismiss(dialog);
                }
                DialogActivity.this.finish();
            }
        });

        // Routes button presses to the Builder's DialogListener.OnClickListener through
        // DialogClickListener rather than to per-button listeners.
        dialog.setOnclickListener(new DialogClickListener());

        if (builder.mCancelListener != null) {
            dialog.setCancelListener(builder.mCancelListener);
        }

        if (builder.mKeyListener != null) {
            dialog.setOnKeyListenter(builder.mKeyListener);
        }

        // Each entry is keyed by a DialogInterface button constant, and addButtonStyle on the
        // Builder keeps at most one style per key.
        if (builder.mButtonStyles.size() > 0) {
            Iterator<Map.Entry<Integer, ButtonStyle>> iterator =
                    builder.mButtonStyles.entrySet().iterator();
            Map.Entry<Integer, ButtonStyle> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                dialog.addButtonStyle(entry.getKey(), entry.getValue());
            }
        }

        dialog.setCancelable(builder.mCancelable);

        // The handler's initView is called only when a view is set, and after the view has been
        // added as the center view.
        if (builder.mView != null) {
            dialog.addCenterView(builder.mView);
            if (builder.mViewHandler != null) {
                builder.mViewHandler.initView(this, builder.mView);
            }
        }
        // The dialog is shown under the Builder's dialogName, which is also logged at the end of
        // onCreate.
        dialog.show(this, builder.dialogName);
        // Kept only as a weak reference, so the Builder's closeDialog and isShow work while the
        // dialog lives but do not keep the fragment alive.
        builder.keepDialogReference(dialog);
    }

    /**
     * Drives the button countdown on the thread whose Looper the handler is bound to, one
     * REFRESH_TIME message at a time.
     */
    private static class CountDownHandler extends Handler {
        private static final int REFRESH_TIME = 101;

        /**
         * A weak reference lets pending delayed messages run without keeping a destroyed activity
         * reachable.
         */
        private final WeakReference<DialogActivity> activity;

        public CountDownHandler(DialogActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        /**
         * Relabels only the countdown target button; if that constant is none of the three
         * buttons, or the AlertDialog has no such Button yet, it returns without changing
         * anything.
         */
        private void handlerAlertDialog(DialogActivity dialogActivity, AlertDialog alertDialog) {
            Button button;
            CharSequence text;

            if (DialogInterface.BUTTON_POSITIVE == dialogActivity.builder.mCountDownButton) {
                button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button == null) {
                    return;
                }

                text = dialogActivity.setPositiveButtonText(dialogActivity.dialog);
            } else if (DialogInterface.BUTTON_NEGATIVE == dialogActivity.builder.mCountDownButton) {
                button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (button == null) {
                    return;
                }

                text = dialogActivity.setNegativeButtonText(dialogActivity.dialog);
            } else if (DialogInterface.BUTTON_NEUTRAL == dialogActivity.builder.mCountDownButton) {
                button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (button == null) {
                    return;
                }

                text = dialogActivity.setNeutralButtonText(dialogActivity.dialog);
            } else {
                return;
            }

            button.setText(text);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores messages once the activity is gone or finishing, so a late tick cannot touch
            // a closed dialog.
            DialogActivity dialogActivity = activity.get();
            if (dialogActivity == null || dialogActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case REFRESH_TIME:
                    if (dialogActivity.builder == null || dialogActivity.dialog == null) {
                        return;
                    }
                    // The count is decremented before the label is shown. With a countdown of 5
                    // the first message, sent at once, shows 4; ticks one second apart show 3, 2,
                    // 1 and 0, and the next tick takes it to -1 and clicks the button, about five
                    // seconds after start.
                    dialogActivity.builder.mCountDown -= 1;
                    if (dialogActivity.builder.mCountDown >= 0) {
                        Dialog dialog = dialogActivity.dialog.getDialog();
                        if (dialog instanceof AlertDialog) {
                            handlerAlertDialog(dialogActivity, (AlertDialog) dialog);
                        }

                        // Clearing any queued tick before posting the next keeps exactly one
                        // pending REFRESH_TIME message, so the count never drops faster than once
                        // a second.
                        removeMessages(REFRESH_TIME);
                        sendEmptyMessageDelayed(REFRESH_TIME, 1000);
                    } else {
                        // When time runs out the button is clicked programmatically, which goes
                        // through the same path as a user tap; a missing Button means nothing is
                        // clicked and no further tick is scheduled.
                        Dialog dialog = dialogActivity.dialog.getDialog();

                        if (dialog instanceof AlertDialog) {
                            Button button = ((AlertDialog) dialog).getButton(dialogActivity.builder.mCountDownButton);
                            if (button != null) {
                                button.performClick();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the dialog's cancel, confirm and neutral callbacks to BUTTON_NEGATIVE, BUTTON_POSITIVE
     * and BUTTON_NEUTRAL for the Builder's OnClickListener.
     */
    private class DialogClickListener implements BaseAlertDialogClickListener {
        @Override
        public void performCancel() {
            // The listener is called only when a Builder and listener exist and the fragment's
            // dialog is an AlertDialog, because the callback's signature takes an AlertDialog.
            if (builder != null && builder.mButtonListener != null
                    && dialog.getDialog() instanceof AlertDialog) {
                builder.mButtonListener.onClick((AlertDialog) dialog.getDialog(),
                        builder, DialogInterface.BUTTON_NEGATIVE);

            }
        }

        @Override
        public void performConfirm() {
            if (builder != null && builder.mButtonListener != null
                    && dialog.getDialog() instanceof AlertDialog) {

                builder.mButtonListener.onClick((AlertDialog) dialog.getDialog(),
                        builder, DialogInterface.BUTTON_POSITIVE);
            }
        }

        @Override
        public void performNeutral() {
            if (builder != null && builder.mButtonListener != null
                    && dialog.getDialog() instanceof AlertDialog) {
                builder.mButtonListener.onClick((AlertDialog) dialog.getDialog(),
                        builder, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }

    /**
     * Builder
     *
     */
    public static class Builder {
        private CharSequence mTitle;
        private CharSequence mMessage;
        private DialogListener.OnClickListener mButtonListener;
        private DialogInterface.OnCancelListener mCancelListener;
        private DialogInterface.OnDismissListener mDismissListener;

        private CharSequence mButtonPositiveText;
        private CharSequence mButtonNegativeText;
        private CharSequence mButtonNeutralText;

        /**
         * Left unset these are 0, which equals View.VISIBLE, so all three buttons default to
         * visible.
         */
        private int mButtonPositiveVisible;
        private int mButtonNegativeVisible;
        private int mButtonNeutralVisible;

        private boolean mIsAllCaps = true;

        private View mView;

        private DialogInterface.OnKeyListener mKeyListener;

        /**
         * -1 means no countdown; onCreate starts the handler only for values above 0.
         */
        private int mCountDown = -1;
        /**
         * Button that gets the countdown suffix and the automatic click; negative unless
         * setBtnCountDown says otherwise.
         */
        private int mCountDownButton = DialogInterface.BUTTON_NEGATIVE;

        /**
         * Accumulated launch flags, added to the DialogActivity intent in showDialog and
         * getPendingIntent.
         */
        private int mFlags;

        private boolean mCancelable = true;

        private Map<Integer, ButtonStyle> mButtonStyles = new HashMap<Integer, ButtonStyle>();

        private DialogViewHandler mViewHandler;

        private DialogListener.ActivityLifeListener mLifeListener;

        private Context context;

        private String dialogName;

        /**
         * Set once the dialog is shown; it stays null before that, which closeDialog and isShow
         * check for.
         */
        private WeakReference<DialogFragment> referenceDialog;

        /**
         * Dialog Builder
         *
         * @param context    上下文
         * @param dialogName Dialog 名称
         */
        public Builder(@NonNull Context context, @NonNull String dialogName) {
            this.context = context;
            this.dialogName = dialogName;
        }

        /**
         * Called by createDialog right after show, so the reference always points at the fragment
         * currently shown for this Builder.
         */
        private void keepDialogReference(DialogFragment dialog) {
            referenceDialog = new WeakReference<>(dialog);
        }

        private void removeDialogReference() {
            referenceDialog.clear();
        }

        /**
         * 显示dialog
         */
        public void showDialog() {
            // Each call stores this Builder in ObjectPool under a new id, and the launched
            // activity removes that id in onDestroy.
            long taskId = ObjectPool.getInstance().put(this);
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra(DIALOG_ACTIVITY_TASK_ID, taskId);
            intent.addFlags(mFlags);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // 避免启动动画
            // An Activity context starts the activity directly; otherwise the current foreground
            // activity is used when there is one, so the dialog joins that activity's task.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                Activity activity = AbstractBaseActivity.getCurrentActivity();
                if (activity == null) {
                    // With no activity to start from, Android requires FLAG_ACTIVITY_NEW_TASK for
                    // a start from a non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    activity.startActivity(intent);
                }
            }
        }

        /**
         * 获取Intent
         */
        public PendingIntent getPendingIntent() {
            // Like showDialog, this stores the Builder in ObjectPool, but nothing launches until
            // the PendingIntent is sent, so the Builder stays pooled until a resulting activity is
            // destroyed.
            long taskId = ObjectPool.getInstance().put(this);
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra(DIALOG_ACTIVITY_TASK_ID, taskId);
            intent.addFlags(mFlags);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // 避免启动动画
            // The pool id is used as the request code, so each PendingIntent for DialogActivity gets
            // its own slot and keeps the extras, and so the Builder id, it was created with.
            return PendingIntent
                    .getActivity(context, (int) taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /**
         * 增加button样式
         *
         * @param which      The Button to be changed, {@link DialogInterface#BUTTON_POSITIVE}
         *                   {@link DialogInterface#BUTTON_NEGATIVE} {@link
         *                   DialogInterface#BUTTON_NEUTRAL}
         * @param background The res id of the background
         * @param textColor  The Text Color of the button
         * @return The builder for chain call
         */
        public Builder addButtonStyle(int which, @DrawableRes int background,
                                      @ColorInt int textColor) {
            ButtonStyle style = new ButtonStyle();
            style.setBackgroundRes(background);
            style.setTextColor(textColor);
            // A later call for the same button replaces its earlier style.
            mButtonStyles.put(which, style);
            return this;
        }

        /**
         * 给 Intent 添加 Flags
         *
         * @param flags 要添加的 Flags
         * @return Builder for chain calls
         */
        public Builder addFlags(int flags) {
            // Flags are OR-ed together, so repeated calls add to the set and never clear flags.
            mFlags |= flags;
            return this;
        }

        /**
         * 关闭当前显示的Dialog，如果没有显示的话，则无效果。
         */
        public void closeDialog() {
            // Does nothing before the dialog was shown or after the fragment was collected;
            // otherwise dismissing triggers the dismiss listener, which also finishes the
            // DialogActivity.
            if (referenceDialog != null) {
                DialogFragment dialog = referenceDialog.get();
                if (dialog != null && dialog.getDialog() != null &&
                        dialog.getDialog().isShowing()) {
                    dialog.getDialog().dismiss();
                }
            }
        }

        /**
         * 获取这个弹出框 CenterView
         */
        public View getView() {
            return mView;
        }

        /**
         * 是否显示
         *
         * @return true:显示; false:不显示
         */
        public boolean isShow() {
            // True only while the weakly held fragment still exists and its dialog is showing.
            if (referenceDialog != null) {
                DialogFragment dialog = referenceDialog.get();
                if (dialog != null && dialog.getDialog() != null &&
                        dialog.getDialog().isShowing()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 设置按钮倒计时，末尾形式为:确定（5)。
         *
         * @param btn       The Button, {@link DialogInterface#BUTTON_POSITIVE}
         *                  {@link DialogInterface#BUTTON_NEGATIVE} {@link
         *                  DialogInterface#BUTTON_NEUTRAL}
         * @param countDown 倒计时时间，单位:秒
         * @return Builder, 方便链式调用
         */
        public Builder setBtnCountDown(int btn, int countDown) {
            // No check on either value: a countDown of 0 or less starts no countdown, and a btn
            // that is not one of the three constants gets neither a suffix nor an automatic click.
            mCountDown = countDown;
            mCountDownButton = btn;
            return this;
        }

        /**
         * Set Button Text
         *
         * @param which         The Button, {@link DialogInterface#BUTTON_POSITIVE}
         *                      {@link DialogInterface#BUTTON_NEGATIVE} {@link
         *                      DialogInterface#BUTTON_NEUTRAL}
         * @param stringResource Button Text source id
         * @return Builder, 方便链式调用
         */
        public Builder setBtnText(int which, @StringRes int stringResource) {
            // The string is resolved at call time with the Builder's context, then stored as text.
            setBtnText(which, context.getString(stringResource));
            return this;
        }

        /**
         * Set Button Text
         *
         * @param which The Button, {@link DialogInterface#BUTTON_POSITIVE}
         *              {@link DialogInterface#BUTTON_NEGATIVE} {@link DialogInterface#BUTTON_NEUTRAL}
         * @param text  The Button Text
         * @return Builder, 方便链式调用
         */
        public Builder setBtnText(int which, CharSequence text) {
            // Any other value of which is ignored and the Builder is returned unchanged.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mButtonPositiveText = text;
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                mButtonNegativeText = text;
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                mButtonNeutralText = text;
            }
            return this;
        }

        /**
         * Set Button Visible
         *
         * @param which   the button, {@link DialogInterface#BUTTON_POSITIVE}
         *                {@link DialogInterface#BUTTON_NEGATIVE} {@link DialogInterface#BUTTON_NEUTRAL}
         * @param visible Visible:{@link View#VISIBLE} Invisible:{@link View#INVISIBLE}
         *                Gone:{@link View#GONE}
         * @return Builder
         */
        public Builder setBtnVisible(int which, int visible) {
            // As with text, unknown button constants are ignored.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mButtonPositiveVisible = visible;
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                mButtonNegativeVisible = visible;
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                mButtonNeutralVisible = visible;
            }
            return this;
        }

        /**
         * Set Button Listener
         *
         * @param listener {@code OnClickListener}
         * @return The builder for Chain Call
         */
        public Builder setButtonListener(DialogListener.OnClickListener listener) {
            mButtonListener = listener;
            return this;
        }

        /**
         * Set the cancel listener
         *
         * @param listener {@code OnCancelListener}
         * @return The builder
         */
        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        /**
         * Set the cancelable
         *
         * @param cancelable If the dialog can be canceled
         * @return The builder
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Set the dismiss listener
         *
         * @param listener {@code OnDismissListener}
         * @return The builder for chain calls
         */
        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        /**
         * Is AllCaps
         *
         * @param isAllCaps whether the button texts are shown in capitals
         * @return The builder for Chain Call
         */
        public Builder setIsAllCaps(boolean isAllCaps) {
            mIsAllCaps = isAllCaps;
            return this;
        }

        /**
         * Key Listener for the Dialog
         *
         * @param listener {@code OnKeyListener}
         * @return The builder for Chain Call
         */
        public Builder setKeyListener(DialogInterface.OnKeyListener listener) {
            this.mKeyListener = listener;
            return this;
        }

        /**
         * Set the lifecycle listener for the custom view
         *
         * @param listener {@code ActivityLifeListener}
         * @return The builder for chain call
         */
        public Builder setLifeListener(DialogListener.ActivityLifeListener listener) {
            mLifeListener = listener;
            return this;
        }

        /**
         * Set the message
         *
         * @param message The Message Source Id
         * @return Builder, 方便链式调用
         */
        public Builder setMessage(@StringRes int message) {
            // Resolved immediately with the Builder's context, so later changes of locale do not
            // affect the stored message.
            mMessage = context.getString(message);
            return this;
        }

        /**
         * Set Message
         *
         * @param message The Message
         * @return Builder, 方便链式调用
         */
        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Set Dialog Title
         *
         * @param title The Title Source Id
         * @return Builder, 方便链式调用
         */
        public Builder setTitle(@StringRes int title) {
            mTitle = context.getString(title);
            return this;
        }

        /**
         * Set Dialog Title
         *
         * @param title The CharSequence Title
         * @return Builder, 方便链式调用
         */
        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * Set the CenterView for a Dialog
         *
         * @param view A View to be Added
         * @param handle Handler that initializes the view and handles configuration changes
         * @return The Builder
         */
        public Builder setView(View view, DialogViewHandler handle) {
            // The handler receives this same view instance both at initView and on configuration
            // changes.
            mView = view;
            mViewHandler = handle;
            return this;
        }
    }

    /**
     * {@inheritDoc} Ensure no animation when finish.
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish to suppress the exit transition, matching the
        // FLAG_ACTIVITY_NO_ANIMATION used at launch.
        overridePendingTransition(0, 0); // finish时无动画
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Passes the same center view and the new configuration to the view handler so it can
        // reapply resources without the dialog being rebuilt.
        if (builder != null && builder.mViewHandler != null) {
            builder.mViewHandler.onConfigurationChanged(this, builder.mView, newConfig);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The receiver is registered before any early finish, so onDestroy can always unregister
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY");
        lbm.registerReceiver(localBroadcastReceiver, filter);
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        // Window features must be requested before content is added, hence before super.onCreate
        // and before the dialog is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 异形屏处理
        CutoutUtils.notchOpen(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(getWindow());
        // 取得Dialog Builder
        Intent intent = getIntent();
        if (intent == null) {
            FastAppLogger.e(TAG, "intent is null");
            finish();
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // A missing extra yields id 0; if the pool has no Builder under the id, the activity
        // finishes at once.
        taskId = safeIntent.getLongExtra(DIALOG_ACTIVITY_TASK_ID, 0);
        Object builderObj = ObjectPool.getInstance().get(taskId);
        // The pooled object is used only if it is a Builder; anything else is treated as missing.
        builder = builderObj instanceof Builder ? (Builder) builderObj : null;
        if (builder == null) {
            FastAppLogger.e(TAG, "can not find builder:" + taskId);
            finish();
            return;
        }

        // 显示Dialog
        createDialog();

        // 通知生命周期回调
        if (builder.mLifeListener != null) {
            builder.mLifeListener.onCreate(this);
        }

        // 设置倒计时
        if (builder.mCountDown > 0) {
            // Started only after createDialog, because the handler needs both the Builder and the
            // dialog.
            countDownHandler = new CountDownHandler(this);
            // 101 is CountDownHandler.REFRESH_TIME; the first tick is sent without delay.
            countDownHandler.sendEmptyMessage(101);
        }

        FastAppLogger.i(TAG, "show dialog:" + builder.dialogName);
    }

    @Override
    protected void onDestroy() {
        if (lbm != null) {
            lbm.unregisterReceiver(localBroadcastReceiver);
        }

        if (countDownHandler != null) {
            // Dropping the pending tick stops the countdown from clicking or relabelling during
            // teardown.
            countDownHandler.removeMessages(101);
        }
        // 关闭仍存在的Dialog
        if (dialog != null && dialog.getDialog() != null) {
            if (builder != null) {
                // Clearing the weak reference first makes the Builder's isShow and closeDialog see
                // no dialog from here on.
                builder.removeDialogReference();
            }
            dialog.getDialog().dismiss();
        }

        // 通知生命周期回调
        if (builder != null && builder.mLifeListener != null) {
            builder.mLifeListener.onDestroy(this);
        }

        super.onDestroy();

        // The Builder leaves the pool only after super.onDestroy, so every teardown step above can
        // still use it.
        ObjectPool.getInstance().remove(taskId);
    }
}
