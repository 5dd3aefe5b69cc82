/*
 * Wraps an AlertDialog in two stages: the constructor and the builder-level setters configure an
 * AlertDialog.Builder, and show() turns it into a live dialog, after which the button-level and
 * dialog-level setters take effect. The builder starts with a title, a message, and confirm and
 * cancel buttons whose clicks are forwarded to the BaseAlertDialogClickListener if one is set.
 * newInstance returns a DumbBaseAlertDialog when the context's activity is already finishing.
 * show() refuses a missing or finishing activity or an already visible dialog; otherwise it
 * creates the dialog, restyles its buttons and applies DialogStyleHelper styling. Setters that
 * touch the dialog or its buttons do nothing until show() has created it, while builder setters
 * only affect dialogs created by a later show().
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.ICloseDlgListener;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.DialogStyleHelper;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.FastAppLogger;

/**
 * 基础Dialog类
 */
public class BaseAlertDialog {

    private static final String TAG = "BaseAlertDialog";		
    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * Read at click time by the builder's button callbacks, so it may be set or replaced at any
     * point before a click; while it is null, a click only dismisses the dialog.
     */
    protected BaseAlertDialogClickListener onclickListener;
    
    /**
     * Null until the first show(); each show() replaces it with a new instance built from builder.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private String dialogTitle;
    private CharSequence dialogContent;
    
    private ICloseDlgListener iCloseDlgListener = null;
    /**
     * Kept so that show() can attach it to each newly created dialog, because a call to
     * setOnShowListener before show() has no dialog to reach.
     */
    private DialogInterface.OnShowListener onShowlistener;
    
    /**
     * 按钮类型
     */
    public enum ButtonType {
        CONFIRM,
        NEUTRAL,
        CANCEL
    }


    /**
     * BaseAlertDialog的构造方法
     *
     * @param context      上下文
     * @param dialogTitle 对话框标题
     * @param dialogContent   对话框内容
     */
    protected BaseAlertDialog(Context context,String dialogTitle,CharSequence dialogContent) {
        mContext = context;
        this.dialogTitle = dialogTitle;
        this.dialogContent = dialogContent;

        builder = DialogStyleHelper.createBuilder(mContext);
        builder.setTitle(this.dialogTitle);
        // The callbacks look up onclickListener when the button is clicked, not when it is
        // registered, so a listener set after construction still gets the event; AlertDialog
        // dismisses itself after the callback returns.
        builder.setPositiveButton(R.string.exit_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (null != onclickListener) {
                    onclickListener.performConfirm();
                }
            }
        });
        builder.setNegativeButton(R.string.exit_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (null != onclickListener) {
                    onclickListener.performCancel();
                }
            }
        });
        
        builder.setMessage(this.dialogContent);
    }
    
    /**
     * A context with no activity still gets a normal instance, and that instance's show() will
     * then refuse to display.
     */
    public static BaseAlertDialog newInstance(Context context,String dialogTitle,CharSequence dialogContent){
        Activity activity = ActivityUtils2.getActivity(context);
        if(activity != null && activity.isFinishing()) {
            return new DumbBaseAlertDialog(context, dialogTitle, dialogContent);
        }
        return new BaseAlertDialog(context, dialogTitle, dialogContent);
    }
    
    /**
     * Runs after dialog.show() because AlertDialog buttons exist only once the dialog has been
     * created; each button that exists is restyled with its own current text through the
     * application context. The instanceof check also rejects null.
     */
    private void setButtonTextColor(Dialog alertDialog) {
        AlertDialog dlg = null;
        if(null != alertDialog && alertDialog instanceof AlertDialog){
            dlg = (AlertDialog)alertDialog;
        }
        if (dlg == null) {
            FastAppLogger.error(TAG, "setButtonTextColor() dialog is null");
            return;
        }
        Button confirmBtn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        if (confirmBtn != null) {
            DialogStyleHelper.setButtonStyle(ApplicationWrapper.getInstance().getContext(), confirmBtn,
                    confirmBtn.getText().toString());
        }
        
        
        Button cancelBtn = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancelBtn != null) {
            DialogStyleHelper.setButtonStyle(ApplicationWrapper.getInstance().getContext(), cancelBtn,
                    cancelBtn.getText().toString());
        }
        Button neutralBtn = dlg.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralBtn != null) {
            DialogStyleHelper.setButtonStyle(ApplicationWrapper.getInstance().getContext(), neutralBtn,
                    neutralBtn.getText().toString());
        }
    }

    /**
     * 设置中间内容
     * 
     * @param v 自定义View
     */
    public void addCenterView(View v) {
        // Clearing the message leaves the custom view as the only body content; because only the
        // builder changes, it affects just the next show().
        if(null != builder){
            builder.setMessage(null);
            builder.setView(v);
        }
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (null != dialog) {
        	try {
        	    // Exceptions thrown while dismissing are logged and swallowed, so callers never
        	    // see a failure here.
        	    dialog.dismiss();
        	} catch (Exception e) {
        		FastAppLogger.error(TAG, "dialog dismiss exception!");
        	}
        }

    }

    /**
     * dialog
     * 
     * @return Dialog
     */
    public Dialog getAlertDialog() {
        return dialog;
    }

    /**
     * 是否显示
     * 
     * @return boolean
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    public void performCancelClick() {
        if (dialog != null) {
            // The click runs whatever listener is on the button: by default the builder's, which
            // calls performCancel and dismisses; after setCancelBtnOnClickListener, the
            // replacement listener instead.
            Button btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (btn != null) {
            	btn.performClick();
            }
        }
    }

    /**
     * 设置确认按钮的可用状态
     * 
     * @param enable true:可用;false:不可用
     */
    public void setBtnConfirmEnabled(boolean enable) {
        if (dialog == null) {
            return;
        }
        Button btnView = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btnView == null) {
            return;
        }

        btnView.setEnabled(enable);

        // A disabled button is dimmed to 30% opacity, and enabling it restores full opacity.
        btnView.setAlpha(enable ? 1 : 0.3f);
    }

    /**
     * 设置按钮的显示
     * 
     * @param type       ButtonType
     * @param visibility View.VISIBLE View.INVISIBLE View.GONE
     */
    public void setBtnVisible(ButtonType type, int visibility) {
        // Only the builder changes, so this takes effect at the next show(). For CONFIRM or CANCEL
        // the button is removed whatever visibility says; for NEUTRAL, only VISIBLE adds a
        // blank-labelled button with no listener, to be filled in after show() by setButtonText
        // and setNeutralBtnOnClickListener.
        if(builder == null) return;
        if (type == ButtonType.CONFIRM) {
            builder.setPositiveButton(null, null);
        } else if (type == ButtonType.CANCEL) {
            builder.setNegativeButton(null, null);
        } else {
            if (visibility == View.VISIBLE) {
                builder.setNeutralButton(" ", null);
            }
        }

    }

    /**
     * 设置按钮的文字
     * 
     * @param type ButtonType
     * @param res  字符串资源ID
     */
    public void setButtonText(ButtonType type, int res) {
        if(null != mContext){
            // The resource is resolved through mContext; with a null context nothing happens.
            setButtonText(type,mContext.getString(res));
        }
    }

    /**
     * 设置按钮的文字
     * 
     * @param type    ButtonType
     * @param content 按钮文字
     */
    public void setButtonText(ButtonType type, String content) {
        // Works only after show(), because dialog is null before then; the NEUTRAL button exists
        // only if setBtnVisible added it before show().
        if (dialog == null)
            return;
        Button btnView = null;
        if (type == ButtonType.CONFIRM) {
            btnView = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        } else if (type == ButtonType.CANCEL) {
            btnView = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        } else if (type == ButtonType.NEUTRAL) {
            btnView = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        }
        if (null == btnView)
            return;

        btnView.setText(content);
        // The label renders in upper case whatever case content has.
        btnView.setAllCaps(true);
    }

    /**
     * 设置按钮的颜色
     * 
     * @param type  ButtonType
     * @param color 颜色值
     */
    public void setButtonTextColor(ButtonType type, int color) {
        if (dialog == null)
            return;
        // Only CONFIRM and CANCEL map to a button here; for NEUTRAL, btnView stays null and the
        // method returns without changing anything.
        Button btnView = null;
        if (type == ButtonType.CONFIRM) {
            btnView = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        } else if (type == ButtonType.CANCEL) {
            btnView = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        }
        if (null == btnView)
            return;

        btnView.setTextColor(color);
    }

    /**
     * 设置取消按钮监听
     * 
     * @param l 取消按钮的响应
     */
    public void setCancelBtnOnClickListener(View.OnClickListener l) {
        if (dialog != null) {
            Button btnView = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (btnView != null) {
                // Replacing the button's View.OnClickListener overrides AlertDialog's own handler,
                // so this tap no longer dismisses the dialog or calls performCancel; the new
                // listener must call dismiss() itself if needed.
                btnView.setOnClickListener(l);
            }
        }
    }

    /**
     * 设置Dialog是否可以按回退键取消
     * 
     * @param brRet 是否可取消
     */
    public void setCancelable(boolean brRet) {
        if (dialog != null) {
        	dialog.setCancelable(brRet);
        }
    }

    /**
     * 设置点击Dialog框外面是否Dialog消失(setCancelable()方法会影响此设置)
     * 
     * @param brRet 是否可取消
     */
    public void setCanceledOnTouchOutside(boolean brRet) {
        if (dialog != null) {
        	dialog.setCanceledOnTouchOutside(brRet);
        }

    }

    /**
     * 设置确认按钮的背景资源Id
     */
    public void setConfirmBtnBg(int bgId, int textColorId) {
        int emuiVersionCode = EMUISupportUtil.getInstance().getEmuiVersion();
        // 低版本EMUI不处理
        if (emuiVersionCode >= 11) {
            Button btn = null;
            if (null != dialog) {
                btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            }
            if (null != btn) {
                btn.setBackgroundResource(bgId);
                // The text colour is resolved from the textColorId resource through mContext, so
                // the value passed is a resource id, not a colour.
                btn.setTextColor(mContext.getResources().getColor(textColorId));
            }
        }
    }

    /**
     * 设置确认按钮监听
     * 
     * @param l 确认按钮的响应
     */
    public void setConfirmBtnOnClickListener(View.OnClickListener l) {
        if (dialog != null) {
            Button btnView = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (btnView != null) {
                // As with the cancel button, this replaces the built-in handler, so performConfirm
                // and the automatic dismiss no longer happen on this tap.
                btnView.setOnClickListener(l);
            }
        }
    }

    /**
     * 设置标题和内容一致
     */
    public void setContentByTitle() {
        // Builder-only: the title moves into the message slot, replacing dialogContent and leaving
        // the dialog with no title.
        builder.setTitle(null);
        builder.setMessage(dialogTitle);
    }

    /**
     * 设置自定义标题view
     * 
     * @param view 自定义view
     */
    public void setCustomTitleView(View view) {
        // Builder-only, so it takes effect at the next show().
        builder.setCustomTitle(view);
    }
    
    /**
     * 设置关闭对话框监听
     * 
     * @param l 关闭对话框监听
     */
    protected void setICloseDlgListener(ICloseDlgListener l) {
        iCloseDlgListener = l;
    }

    /**
     * 设置第三个按钮listener
     * 
     * @param l 按钮listener
     */
    public void setNeutralBtnOnClickListener(View.OnClickListener l) {
        if (dialog != null) {
            Button btnView = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (btnView != null) {
                // This listener is the neutral button's only handler, because setBtnVisible
                // registers that button with no listener.
                btnView.setOnClickListener(l);
            }
        }
    }

    /**
     * 设置取消监听
     * 
     * @param l 取消监听
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
        if (dialog != null) {
        	// Attached to the current dialog only; a later show() builds a new dialog without it,
        	// so the listener has to be set again after each show().
        	dialog.setOnCancelListener(l);
        }

    }

    /**
     * 设置关闭时监听
     * 
     * @param l 关闭监听
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        if (dialog != null) {
        	dialog.setOnDismissListener(l);
        }

    }

    /**
     * 设置显示时监听
     * 
     * @param l 显示时监听
     */
    public void setOnShowListener(DialogInterface.OnShowListener l) {
        // Stored first so that a listener set before show() is still applied when show() creates
        // the dialog.
        onShowlistener = l;
        if (dialog != null) {
            dialog.setOnShowListener(l);
        }

    }

    /**
     * 设置简易的确认和取消监听
     * 
     * @param listener 简易结果监听
     */
    public void setOnclickListener(BaseAlertDialogClickListener listener) {
        onclickListener = listener;
    }

    /**
     * 显示
     */
    public void show() {

    	Activity acty = ActivityUtils2.getActivity(mContext);
        // Refuses when the context has no activity, when the activity is finishing or when the
        // dialog is already visible; the log line records which condition applied.
        if ((acty==null||acty.isFinishing()) || isShowing()) {
        	StringBuilder errorInfo = new StringBuilder(64);
        	errorInfo.append("show dlg error, mContext = ")
        	.append(mContext)
        	.append(", isShowing() = ")
        	.append(isShowing())
        	.append(", mContext.isFinishing is ").append(acty == null ? "activity == null" : acty.isFinishing());
        	FastAppLogger.error(TAG, errorInfo.toString());
            return;
        }
        try {

            // Each call builds a fresh AlertDialog from builder, so listeners and button changes
            // applied to a previous dialog are lost; only onShowlistener is reapplied here.
            dialog = builder.create();
            CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.getWindow());
            dialog.setOnShowListener(onShowlistener);
            dialog.show();

            // show()之后再调整按钮颜色
            setButtonTextColor(dialog);
            // 设置dialog样式
            DialogStyleHelper.setDialogStyleEnabled(true);
            DialogStyleHelper.applyDialogStyle(dialog);

        } catch (Exception e) {
            // Failures during create or show are logged and swallowed, and dialog may already
            // point to the new instance even though showing it failed.
            StringBuilder errorInfo = new StringBuilder();
            errorInfo.append("show dlg error, e: ").append(e.toString());
            FastAppLogger.error(TAG, errorInfo.toString());
        }

    }
}
