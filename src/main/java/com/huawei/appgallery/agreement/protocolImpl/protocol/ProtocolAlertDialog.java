/*
 * Builds and shows a full-screen protocol dialog. It inflates a layout, fills in the app icon,
 * welcome text, name, description and privacy icon from the helper's AgreementStringBean, and
 * wires the confirm and cancel buttons to onSingleClick. A click dismisses the dialog and then
 * calls performConfirm or performCancel on the registered listener. newInstance returns a variant
 * whose show does nothing when the activity is already finishing. The context is held weakly.
 * After dismiss the dialog reference is null, so setCanceledOnTouchOutside, setOnCancelListener
 * and dismiss then do nothing.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.utils.AgreementUiUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.EMUISupportUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.SingleClickListener;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.DialogUtil;
import com.huawei.support.widget.HwButton;

import java.lang.ref.WeakReference;

public class ProtocolAlertDialog extends SingleClickListener {
    private static final String TAG = "ProtocolAlertDialog";
    /**
     * Weak, so the dialog does not keep the context from being garbage collected.
     */
    protected WeakReference<Context> contextRef;
    /**
     * May stay null; a click then only dismisses the dialog.
     */
    protected BaseAlertDialogClickListener dialogOnClickListener;
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
    private static final String DOT = "·";
    private CheckBox mCheckBox;
    private AlertDialog dialog;
    /**
     * Container for an optional middle view. It is cleared on dismiss, after which addCenterView
     * does nothing.
     */
    private LinearLayout checkBoxLayout;
    private HwButton confirmBtn;
    private HwButton cancelBtn;

    /**
     * The dialog is already shown at construction, unless the activity is finishing. show() then
     * applies the cutout and full-screen layout and shows it again.
     */
    protected ProtocolAlertDialog(Context context) {
        contextRef = new WeakReference<>(context);
        View view = getContentView();
        ImageView imageView = view.findViewById(R.id.divider);
        // The divider is hidden when the reported system UI version is below 11.
        if (imageView != null && EMUISupportUtil.getEmuiVersion() < 11) {
            imageView.setVisibility(View.GONE);
        }
        dialog = new FullScreenProtocolDialog(context);
        // A non-activity context always shows the dialog here; an activity context shows it only
        // if the activity is not finishing.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        // Set after show() because an AlertDialog installs its own layout when it is first created
        // during show(), which would replace a view set earlier.
        dialog.setContentView(view);
    }

    /**
     * Returned by newInstance for a finishing activity. The constructor skips show() in that case,
     * and overriding show keeps the dialog hidden afterwards too.
     */
    static class DumbProtocoAlertlDialog extends ProtocolAlertDialog {
        public DumbProtocoAlertlDialog(Context context) {
            super(context);
        }

        @Override
        public void show() {
            AgreementLog.LOG.i("DumbProtocoAlertlDialog", "nothing to do");
        }
    }

    /**
     * Checks the activity before construction to choose between the no-op variant and the normal
     * dialog.
     */
    public static ProtocolAlertDialog newInstance(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return new DumbProtocoAlertlDialog(context);
        }
        return new ProtocolAlertDialog(context);
    }

    public void setOnclickListener(BaseAlertDialogClickListener dialogOnClickListener) {
        this.dialogOnClickListener = dialogOnClickListener;
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                // Android throws IllegalArgumentException when the dialog's window is no longer
                // attached, for instance after the activity is gone; that case is only logged.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                AgreementLog.LOG.d(TAG, "dlProgressDialog dismiss IllegalArgumentException");
            }
            // Cleared even if dismissal threw, so later calls do nothing.
            dialog = null;
            checkBoxLayout = null;
        }
    }

    private View getContentView() {
        Context context = contextRef.get();
        if (null == context) {
            return null;
        }
        // Inflated without a parent; the dialog takes the view once it is set as content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.c_protocl_alert_china_dialog, null);
        AgreementUiUtils.setViewLayoutPadding(contentView);
        confirmBtn = (HwButton) contentView.findViewById(R.id.btn_confirm);
        cancelBtn = (HwButton) contentView.findViewById(R.id.btn_cancel);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        mCheckBox = (CheckBox) contentView.findViewById(R.id.protocol_check_box);
        // Icon and texts are read from the helper's string bean once, at construction.
        AgreementStringBean stringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        ImageView appIcon = contentView.findViewById(R.id.appIcon);
        appIcon.setImageDrawable(stringBean.getIcon());
        TextView subTitle = contentView.findViewById(R.id.subTitle);
        subTitle.setText(stringBean.getWelcome());
        TextView appName = contentView.findViewById(R.id.appName);
        appName.setText(stringBean.getAppName());
        TextView description = contentView.findViewById(R.id.description);
        description.setText(stringBean.getDescription());
        ImageView privacyIcon = contentView.findViewById(R.id.privacyIcon);
        privacyIcon.setImageDrawable(stringBean.getPrivacyIcon());

        checkBoxLayout = (LinearLayout) contentView.findViewById(R.id.checkBoxLayout);
        return contentView;

    }


    public void show() {
        Context context = contextRef.get();
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                // The cutout layout is applied before show so the window starts with it.
                CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.getWindow());

                dialog.show();
                DialogUtil.setButtonTextCap(dialog);
                //全屏显示
                Window dialogWindow = dialog.getWindow();
                // Stretches the window to the full screen width and height after it is shown.
                dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                AgreementLog.LOG.e(TAG, "show dlg error, e: " + e);
            }
        } else {
            AgreementLog.LOG.e(TAG, "show dlg error, mContext = " + context + ", mContext.isFinishing is "
                    + (context == null ? "mContext == null" : ((Activity) context).isFinishing()));
        }

    }

    public void addCenterView(View view) {
        if (checkBoxLayout != null && view != null) {
            // Replaces any previous center view, so at most one is shown.
            checkBoxLayout.removeAllViews();
            checkBoxLayout.addView(view);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        if (dialog != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
    }

    @Override
    public void onSingleClick(View v) {
        // Both buttons dismiss the dialog before notifying, so the listener runs with the dialog
        // already closed. Clicks on other views are ignored.
        if (v.getId() == R.id.btn_cancel) {
            AgreementLog.LOG.i("onSingleClick", "cancel");
            dismiss();
            if (dialogOnClickListener != null) {
                dialogOnClickListener.performCancel();
            }
            return;
        }
        if (v.getId() == R.id.btn_confirm) {
            AgreementLog.LOG.i("onSingleClick", "confirm");
            dismiss();
            if (dialogOnClickListener != null) {
                dialogOnClickListener.performConfirm();
            }
            return;
        }
    }

    /**
     * Gives subclasses the checkbox; dismiss does not clear it.
     */
    protected CheckBox getmCheckBox() {
        return mCheckBox;
    }
}
