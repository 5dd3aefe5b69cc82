/*
 * Wraps an AlertDialog.Builder and the AlertDialog it creates. The constructor sets the title, the
 * message, and confirm and cancel buttons that forward to a BaseAlertDialogClickListener. Setters
 * that change the builder take effect only when called before show(). Setters that act on the
 * dialog do nothing until show() has created it. newInstance returns a subclass whose show() only
 * logs when the Activity is already finishing.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.EMUISupportUtil;

public class BaseAlertDialog {
    private static final String TAG = "BaseAlertDialog";

    /**
     * Kept so setContentByTitle can move the title text into the message area.
     */
    private String dialogTitle;

    private CharSequence dialogContent;

    /**
     * Null until show() reaches builder.create(); every dialog-level method checks it first.
     */
    private AlertDialog dialog;

    private AlertDialog.Builder builder;

    /**
     * Held so a listener given before show() is attached to the dialog that show() creates.
     */
    private DialogInterface.OnShowListener onShowlistener;

    protected Context mContext;

    protected BaseAlertDialogClickListener onclickListener;

    protected BaseAlertDialog(Context context, String title, CharSequence content) {
        mContext = context;
        dialogTitle = title;
        dialogContent = content;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle);
        // The button reads onclickListener at click time, so the listener may be set after
        // construction. AlertDialog dismisses itself after the button handler runs.
        builder.setPositiveButton(R.string.c_exit_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onclickListener != null) {
                    onclickListener.performConfirm();
                }
            }
        });
        builder.setNegativeButton(R.string.c_exit_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onclickListener != null) {
                            onclickListener.performCancel();
                        }
                    }
                });

        builder.setMessage(dialogContent);
    }

    public static BaseAlertDialog newInstance(Context context, String title, CharSequence content) {
        // For a finishing Activity, callers get the same API, but show() does nothing and no
        // dialog is ever created.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return new DumbBaseAlertDialog(context, title, content);
        } else {
            return new BaseAlertDialog(context, title, content);
        }
    }

    public void addCenterView(View view) {
        if (builder != null) {
            // The message is cleared so that only the custom view fills the content area.
            builder.setMessage(null);
            builder.setView(view);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void setButtonText(ButtonType type, int resId) {
        if (null != mContext) {
            setButtonText(type, mContext.getString(resId));
        }
    }

    public void setButtonText(ButtonType type, String text) {
        // Before show() there are no buttons to change, so the call is ignored.
        if (null == dialog) {
            return;
        }
        Button view = null;
        if (ButtonType.CONFIRM == type) {
            view = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        } else if (ButtonType.CANCEL == type) {
            view = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        } else if (ButtonType.NEUTRAL == type) {
            view = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        }

        if (view == null) {
            return;
        }

        view.setText(text);
        view.setAllCaps(true);
    }

    /**
     * For CONFIRM and CANCEL the button is removed from the builder whatever visiblity is. For
     * NEUTRAL a button with blank text is added only when visiblity is View.VISIBLE; its label can
     * be set after show() with setButtonText. Call before show().
     */
    public void setBtnVisible(ButtonType type, int visiblity) {
        if (builder == null) {
            return;
        }
        if (ButtonType.CONFIRM == type) {
            builder.setPositiveButton(null, null);
            return;
        }
        if (ButtonType.CANCEL == type) {
            builder.setNegativeButton(null, null);
            return;
        }
        if (visiblity != View.VISIBLE) {
            return;
        }
        builder.setNeutralButton(" ", null);
    }

    public void setContentByTitle() {
        // Shows the title text as the message with no title; call before show().
        builder.setTitle(null);
        builder.setMessage(dialogTitle);
    }

    /**
     * Replacing the button's View.OnClickListener bypasses the DialogInterface handler from the
     * constructor, so performConfirm is not called and the dialog is not dismissed automatically.
     */
    public void setConfirmBtnOnClickListener(View.OnClickListener listener) {
        if (null != dialog) {
            Button confirmBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (confirmBtn != null) {
                confirmBtn.setOnClickListener(listener);
            }
        }
    }

    public void setCancelBtnOnClickListener(View.OnClickListener listener) {
        if (null != dialog) {
            Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (cancelBtn != null) {
                cancelBtn.setOnClickListener(listener);
            }
        }
    }

    public void setNeutralBtnOnClickListener(View.OnClickListener listener) {
        if (null != dialog) {
            Button neutralBtn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (neutralBtn != null) {
                neutralBtn.setOnClickListener(listener);
            }
        }
    }

    /**
     * A disabled button is drawn at 30% opacity; an enabled one at full opacity.
     */
    public void setBtnConfirmEnabled(boolean isEnabled) {
        if (null == dialog) {
            return;
        }
        Button confirmBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (confirmBtn == null) {
            return;
        }
        confirmBtn.setEnabled(isEnabled);
        if (isEnabled) {
            confirmBtn.setAlpha(1f);
        } else {
            confirmBtn.setAlpha(0.3f);
        }
    }

    public Dialog getAlertDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void setOnclickListener(BaseAlertDialogClickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (null != dialog) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    public void setCancelable(boolean flag) {
        if (null != dialog) {
            dialog.setCancelable(flag);
        }
    }

    /**
     * Runs the cancel button's current click listener as if it were tapped; it does nothing before
     * show().
     */
    public void performCancelClick() {
        if (null != dialog) {
            Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (cancelBtn != null) {
                cancelBtn.performClick();
            }
        }
    }

    /**
     * mContext must be an Activity here, because it is cast without a check.
     */
    public void show() {
        if (mContext == null
                || ((Activity) mContext).isFinishing() || isShowing()) {
            AgreementLog.LOG.e(TAG, "show dlg error, mContext = " + mContext
                    + ", isShowing() = "
                    + isShowing()
                    + ", mContext.isFinishing is "
                    + (mContext == null ? "mContext == null" : ((Activity) mContext).isFinishing()));
            return;
        }

        try {
            // Each call builds a new AlertDialog from the builder, so builder changes made since
            // an earlier dialog was dismissed apply to this one.
            dialog = builder.create();
            dialog.setOnShowListener(onShowlistener);
            dialog.show();
            // These adjustments need the window and buttons that exist only after show().
            CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(
                    dialog.getWindow());
            DialogUtil.setButtonTextCap(dialog);
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "show dlg error, e: " + e);
        }
    }

    public enum ButtonType {
        CONFIRM, NEUTRAL, CANCEL
    }

    public void setConfirmBtnBg(int bgRes, int textColorId) {
        // Applies only when getEmuiVersion() returns 11 or higher; otherwise the call does
        // nothing.
        if (EMUISupportUtil.getEmuiVersion() >= 11) {
            Button confirmBtn = null;
            if (null != dialog) {
                confirmBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            }
            if (confirmBtn != null) {
                confirmBtn.setBackgroundResource(bgRes);
                // textColorId is a resource id resolved through the context, unlike
                // setButtonTextColor, which takes a color value.
                confirmBtn.setTextColor(mContext.getResources().getColor(textColorId));
            }
        }
    }

    /**
     * color is a color value, not a resource id; NEUTRAL finds no button and returns.
     */
    public void setButtonTextColor(ButtonType type, int color) {
        if (null == dialog) {
            return;
        }
        Button view = null;
        if (ButtonType.CONFIRM == type) {
            view = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        } else if (ButtonType.CANCEL == type) {
            view = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        }

        if (view == null) {
            return;
        }
        view.setTextColor(color);
    }

    public void setCustomTitleView(View view) {
        // Builder-level, so it affects only dialogs created by a later show().
        builder.setCustomTitle(view);
    }

    public void setOnShowListener(DialogInterface.OnShowListener onShowlistener) {
        // Applied at once if a dialog exists, and kept for the dialog the next show() creates.
        this.onShowlistener = onShowlistener;
        if (null != dialog) {
            dialog.setOnShowListener(onShowlistener);
        }
    }

    /**
     * The builder is still set up by the superclass, but show() never creates a dialog.
     * Dialog-level setters therefore stay no-ops and isShowing returns false.
     */
    static class DumbBaseAlertDialog extends BaseAlertDialog {
        public DumbBaseAlertDialog(Context context, String title, CharSequence content) {
            super(context, title, content);
        }
        @Override
        public void show() {
            AgreementLog.LOG.i(TAG,"nothing to do");
        }
    }
}
