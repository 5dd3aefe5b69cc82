/*
 * Collects dialog settings (texts, buttons, styles, listeners, Intent flags) and shows them
 * through DialogActivity. show and getPendingIntent place the builder in ObjectPool and pass only
 * the returned id in the Intent, and DialogActivity fetches the builder by that id. When
 * referenceDialog holds the dialog fragment, setTitle, setContent, setButtonEnabled and
 * setButtonTextColor also update the live AlertDialog; the other setters only store values.
 * Per-button settings live in btnParamsMap, which is keyed by the three DialogInterface button
 * constants.
 */
package com.huawei.appgallery.ui.dialog.impl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.lifecycle.LifecycleEventObserver;

import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.api.IAlertDialog;
import com.huawei.appgallery.ui.dialog.api.OnClickListener;
import com.huawei.appgallery.ui.dialog.api.OnCustomViewInitListener;
import com.huawei.appgallery.ui.dialog.impl.AGFragmentDialog;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import com.huawei.appgallery.ui.dialog.util.ObjectPool;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@ApiDefine(uri = IAlertDialog.class, alias = "Activity")
public class ActivityDialogBuilder implements IAlertDialog {

    private static final String TAG = "ActivityDialogBuilder";

    public DialogInterface.OnDismissListener onDismissListener;

    public String mTitle;

    public View mCustomView;

    public String mContent;

    /**
     * Stays 0 until setCustomViewLayoutId is called; SaveAndRevertDlgData keeps it across fragment
     * recreation.
     */
    public int mCustomViewLayoutId;

    /**
     * Weak, so the builder held in ObjectPool does not keep the fragment alive;
     * DialogActivity.onDestroy clears it.
     */
    public WeakReference<AGFragmentDialog> referenceDialog;

    /**
     * 外部设置的监听器
     */
    public OnClickListener onClickListener;

    public OnCustomViewInitListener onCustomViewInitListener;

    /**
     * The constructor fills all three button keys, and the setters call get on them only after
     * isBtnVaild passes.
     */
    public final HashMap<Integer, ButtonParams> btnParamsMap = new HashMap<>();

    /**
     * Flags ORed in by addDialogActivityFlags and added to every Intent built by show and
     * getPendingIntent.
     */
    public int mFlags;

    public boolean mCancelable = true;

    /**
     * Unlike btnParamsMap, this map accepts any button type as a key.
     */
    public Map<Integer, ButtonStyle> mButtonStyles = new HashMap<>();

    /**
     * Set by show; DialogActivity uses it as the fragment tag and falls back to its own TAG when
     * it is empty.
     */
    public String mDialogTag = null;
    public LifecycleEventObserver lifecycleEventObserver;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnKeyListener onKeyListener;
    public DialogInterface.OnShowListener onShowListener;

    public ActivityDialogBuilder() {
        btnParamsMap.put(DialogInterface.BUTTON_NEGATIVE, new ButtonParams());
        btnParamsMap.put(DialogInterface.BUTTON_POSITIVE, new ButtonParams());
        btnParamsMap.put(DialogInterface.BUTTON_NEUTRAL, new ButtonParams());
    }

    /**
     * Returns null when no fragment was referenced, when the fragment has been collected, or when
     * it is not attached to an activity.
     */
    private Activity getActivity() {
        if (referenceDialog == null) {
            return null;
        }

        AGFragmentDialog dialogFragment = referenceDialog.get();
        if (dialogFragment == null) {
            return null;
        }

        return dialogFragment.getActivity();
    }

    /**
     * Only BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and BUTTON_NEUTRAL (-3) pass.
     */
    private boolean isBtnVaild(int btnType) {
        if (btnType == DialogInterface.BUTTON_NEGATIVE
                || btnType == DialogInterface.BUTTON_POSITIVE
                || btnType == DialogInterface.BUTTON_NEUTRAL) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public IAlertDialog addDialogActivityFlags(int flag) {
        // The OR makes calls accumulate: adding 0x1 and then 0x4 leaves mFlags at 0x5.
        mFlags |= flag;
        return this;
    }

    @Override
    public void dismissDialog(String dialogTag) {
        // Works through the referenced fragment's activity, so it does nothing before the fragment
        // exists or after it is gone; any exception is logged and swallowed.
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(dialogTag);
            if (fragment instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss would
                // throw after the activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, "dismiss dialog Exception:", e);
        }
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        // The Intent carries only this pool id; DialogActivity looks the builder up by it and
        // removes it in onDestroy.
        long taskId = ObjectPool.getInstance().put(this);
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(DialogActivity.DIALOG_ACTIVITY_TASK_ID, taskId);
        intent.addFlags(mFlags);
        // Suppresses the activity transition when DialogActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The pool id is used as the request code, so each PendingIntent for DialogActivity gets
        // its own slot and keeps the extras, and so the builder id, it was created with.
        return PendingIntent.getActivity(context, (int) taskId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isShowing(String dialogTag) {
        boolean showing = false;
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // Any fragment with this tag in the activity counts as showing, whatever its type.
        if (activity.getFragmentManager().findFragmentByTag(dialogTag) != null) {
            showing = true;
        }
        return showing;
    }

    @Override
    public IAlertDialog setButtonAllCaps(int buttonType, boolean allCaps) {
        if (!isBtnVaild(buttonType)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(buttonType).allCaps = allCaps;
        return this;
    }

    @Override
    public IAlertDialog setButtonEnabled(int buttonType, boolean enabled) {
        if (!isBtnVaild(buttonType)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(buttonType).enabled = enabled;

        // 如果对话框已经显示，则修改生效
        if (referenceDialog == null) {
            return this;
        }
        AGFragmentDialog fragment = referenceDialog.get();
        // Only an AlertDialog exposes getButton; for other dialog types only the stored value
        // changes.
        if (fragment == null || !(fragment.getDialog() instanceof AlertDialog)) {
            return this;
        }
        // getButton returns null for a button the dialog did not create, so the call is guarded.
        Button button = ((AlertDialog) fragment.getDialog()).getButton(buttonType);
        if (button != null) {
            button.setEnabled(enabled);
        }
        return this;
    }

    @Override
    public IAlertDialog setButtonStyle(int buttonType, ButtonStyle style) {
        // A null style leaves any earlier style in place, and the button type is not checked here.
        if (style == null) {
            return this;
        }
        mButtonStyles.put(buttonType, style);
        return this;
    }

    @Override
    public IAlertDialog setButtonText(int buttonType, String text) {
        if (!isBtnVaild(buttonType)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(buttonType).text = text;
        return this;
    }

    @Override
    public IAlertDialog setButtonTextColor(int buttonType, @ColorRes int res) {
        if (!isBtnVaild(buttonType)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(buttonType).buttonColorResId = res;

        // 如果对话框已经显示，则修改生效
        if (referenceDialog == null) {
            return this;
        }
        AGFragmentDialog fragment = referenceDialog.get();
        if (fragment == null || !(fragment.getDialog() instanceof AlertDialog)) {
            return this;
        }
        TextView button = ((AlertDialog) fragment.getDialog()).getButton(buttonType);
        if (button != null) {
            // res is resolved with the application's resources, not with the dialog's context.
            button.setTextColor(ApplicationContext.getContext().getResources().getColor(res));
        }
        return this;
    }

    @Override
    public IAlertDialog setButtonVisibility(int buttonType, int visibility) {
        if (!isBtnVaild(buttonType)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(buttonType).visibility = visibility;
        return this;
    }

    @Override
    public IAlertDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    @Override
    public IAlertDialog setContent(int res) {
        // The string is looked up now through the application context and stored as plain text.
        return setContent(ApplicationContext.getContext().getResources().getString(res));
    }

    @Override
    public IAlertDialog setContent(String message) {
        // Stored first so that a later build uses it. The live AlertDialog is also updated when
        // one exists; other dialog types keep only the stored text.
        mContent = message;
        if (referenceDialog == null) {
            return this;
        }

        AGFragmentDialog fragment = referenceDialog.get();
        if (fragment == null || !(fragment.getDialog() instanceof AlertDialog)) {
            return this;
        }

        ((AlertDialog) fragment.getDialog()).setMessage(message);
        return this;
    }

    @Override
    public IAlertDialog setCustomView(View customView) {
        // The view itself never goes into a Bundle; if it is lost on recreation,
        // SaveAndRevertDlgData dismisses the dialog.
        this.mCustomView = customView;
        return this;
    }

    @Override
    public IAlertDialog setCustomViewLayoutId(int customViewLayoutId) {
        this.mCustomViewLayoutId = customViewLayoutId;
        return this;
    }

    @Override
    public IAlertDialog setDismissWhenButtonClick(int buttonType, boolean enabled) {
        if (!isBtnVaild(buttonType)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(buttonType).clickDismis = enabled;
        return this;
    }

    @Override
    public IAlertDialog setLifecycleObserver(LifecycleEventObserver lifecycleObserver) {
        this.lifecycleEventObserver = lifecycleObserver;
        return this;
    }

    @Override
    public IAlertDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    /**
     * 设置点击事件监听器
     *
     * @param onClickListener 点击事件监听器回调参数为点击的按钮类型{@link DialogInterface#BUTTON_POSITIVE}{@link
     *     DialogInterface#BUTTON_NEGATIVE}{@link DialogInterface#BUTTON_NEUTRAL}
     * @return this
     */
    @Override
    public IAlertDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public IAlertDialog setOnCustomViewInitListener(OnCustomViewInitListener listener) {
        // CheckBoxActivityDialogBuilder wraps the listener set here during show, and it still runs
        // after the checkbox setup.
        onCustomViewInitListener = listener;
        return this;
    }

    @Override
    public IAlertDialog setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.onDismissListener = dismissListener;
        return this;
    }

    @Override
    public IAlertDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
        return this;
    }

    @Override
    public IAlertDialog setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
        return this;
    }

    @Override
    public IAlertDialog setTitle(int res) {
        return setTitle(ApplicationContext.getContext().getResources().getString(res));
    }

    @Override
    public IAlertDialog setTitle(String title) {
        mTitle = title;
        if (referenceDialog == null) {
            return this;
        }

        AGFragmentDialog fragment = referenceDialog.get();
        if (fragment == null || !(fragment.getDialog() instanceof AlertDialog)) {
            return this;
        }

        ((AlertDialog) fragment.getDialog()).setTitle(title);
        return this;
    }

    @Override
    public void show(Context context, String dialogTag) {
        // Set before the builder enters the pool, so DialogActivity can read it when it creates
        // the fragment.
        mDialogTag = dialogTag;
        long taskId = ObjectPool.getInstance().put(this);
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(DialogActivity.DIALOG_ACTIVITY_TASK_ID, taskId);
        intent.addFlags(mFlags);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A failed start is only logged, and show returns normally.
            AGDialogLog.LOG.e(TAG, "startActivity failed", e);
        }
    }

    /**
     * Unlike isShowing(String), this looks in the activity DialogUtil.getActivity returns for the
     * given context, so it does not depend on referenceDialog.
     */
    @Override
    public boolean isShowing(Context context, String dialogTag) {
        boolean isShowing = false;
        Activity activity = DialogUtil.getActivity(context);
        if (activity == null) {
            return false;
        }

        if (activity.getFragmentManager().findFragmentByTag(dialogTag) != null) {
            isShowing = true;
        }
        return isShowing;
    }

    @Override
    public IAlertDialog setButtonText(int buttonType, int res) {
        if (!isBtnVaild(buttonType)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        Context context = ApplicationContext.getContext();
        // The text is resolved now through the application context, like the String overload it
        // mirrors.
        btnParamsMap.get(buttonType).text = context.getResources().getString(res);
        return this;
    }

    @Override
    public void dismissDialog(Context context, String dialogTag) {
        try {
            Activity activity = DialogUtil.getActivity(context);
            if (activity == null) {
                return;
            }
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(dialogTag);
            if (fragment instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, "dismiss dialog Exception:", e);
        }
    }
}
