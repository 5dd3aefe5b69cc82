/*
 * Builds and drives an agreement consent dialog whose content view comes from a subclass. The
 * constructor picks a mini or full dialog from the protocol's view type, asks the subclass for the
 * view, fills in the buttons, option checkboxes and texts, and shows it. Agree and cancel clicks
 * dismiss the dialog first and then forward to the listener set through setOnclickListener. Each
 * option checkbox reads its starting state from SharedState, keyed by option id, and writes every
 * later change back there through CheckChangeListener.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementUserOption;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.SharedState;
import com.huawei.appgallery.agreementimpl.impl.protocol.FullAlertDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.IProtocolDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.MiniAlertDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

public abstract class ProtocolDialog implements View.OnClickListener {
    public static final String TAG = "ProtocolDialog";
    public HwButton cancelBtn;
    public HwButton confirmBtn;
    public BaseAlertDialogClickListener dialogOnClickListener;
    public HwTextView privacyContentTextView;
    public ImageView privacyIcon;
    public AgreementPageInfo agreementPageInfo;
    public WeakReference<Context> contextRef;
    public IProtocolDialog dialog;
    public View view;
    
    /**
     * A value of 1 selects the mini style; any other value, including the 0 used when no protocol
     * is given, selects the full dialog and full texts.
     */
    public int viewType;
    
    public ProtocolDialog(Activity context, @Nullable ITermsActivityProtocol protocol,
        AgreementPageInfo agreementPageInfo, IProtocolDlgClickListener clickListener) {
        // The steps run in a fixed order: viewType must be set before createAlert chooses the
        // dialog kind, and agreementPageInfo before initView reads its user options.
        contextRef = new WeakReference<Context>(context);
        this.agreementPageInfo = agreementPageInfo;
        viewType = protocol == null ? 0 : protocol.getViewType();
        // This runs inside the base constructor, so the subclass's own field initializers have not
        // run yet and its implementation cannot rely on them.
        view = getContentView(context, protocol);
        dialog = createAlert(context, clickListener);
        // When the subclass returns null, the dialog object is still created but is never
        // initialised or shown.
        if (view != null) {
            initView(context, view);
            show(view);
        }
    }
    // 由子类实现
    public abstract View getContentView(Context context, @Nullable ITermsActivityProtocol protocol);
    
    /**
     * Type 1 yields the mini dialog; every other type yields a FullAlertDialog, which gets no
     * cancel listener here.
     */
    public IProtocolDialog createAlert(Activity context, IProtocolDlgClickListener clickListener) {
        if (viewType == 1) {
            return createMiniDialog(context);
        }
        return new FullAlertDialog(context, null);
    }
    
    public IProtocolDialog createMiniDialog(Activity context) {
        MiniAlertDialog miniProtocolDialog = new MiniAlertDialog(context);
        // Touching outside is disabled, so only a cancel (such as the back key) reaches the
        // listener below, which maps it to the same performCancel as the negative button.
        miniProtocolDialog.setCanceledOnTouchOutside(false);
        
        miniProtocolDialog.setOnCancelListener((dialogInterface) -> {
            if (dialogOnClickListener != null) {
                dialogOnClickListener.performCancel();
            }
        });
        return miniProtocolDialog;
    }
    
    /**
     * The dialog is dismissed before the listener is told, so by the time performCancel runs, the
     * dialog field is already null.
     */
    public void dealCancel() {
        dismiss();
        if (dialogOnClickListener != null) {
            dialogOnClickListener.performCancel();
        }
    }
    
    public void dealConfirm() {
        dismiss();
        if (dialogOnClickListener != null) {
            dialogOnClickListener.performConfirm();
        }
    }
    
    /**
     * Can be called more than once; the field is cleared after the first call, so later calls do
     * nothing. An IllegalArgumentException from the dialog is logged and swallowed, and the field
     * is cleared anyway.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                AgreementLog.LOG.d(TAG, "dlProgressDialog dismiss IllegalArgumentException");
            }
            dialog = null;
        }
    }
    
    public HwTextView getPrivacyContentTextView() {
        return privacyContentTextView;
    }
    
    /**
     * Padding is applied first, then buttons, options and texts are bound; privacy_content is
     * looked up last and is exposed through getPrivacyContentTextView.
     */
    public void initView(Context context, View contentView) {
        ScreenUiHelper.setViewLayoutPadding((View) contentView);
        setButtonAndIcon(context, contentView);
        privacyContentTextView = contentView.findViewById(R.id.privacy_content);
    }
    
    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id; any id other than the two privacy buttons is ignored.
        if (view.getId() == R.id.privacy_negative_button) {
            AgreementLog.LOG.i(getTag(), "onClick cancel");
            dealCancel();
        } else if (view.getId() == R.id.privacy_positive_button) {
            AgreementLog.LOG.i(getTag(), "onClick confirm");
            dealConfirm();
        }
    }
    
    /**
     * Overridable log tag, used by onClick so subclasses can log under their own name.
     */
    public String getTag() {
        return TAG;
    }
    
    public void setButtonAndIcon(Context context, View view) {
        confirmBtn = view.findViewById(R.id.privacy_positive_button);
        HwButton privacyPositiveButton = confirmBtn;
        privacyPositiveButton.setText(R.string.c_protocol_agree_btn);
        privacyPositiveButton.setOnClickListener(this);
        
        cancelBtn = view.findViewById(R.id.privacy_negative_button);
        HwButton privacyNegativeButton = cancelBtn;
        
        // The signing entity picks the negative button text: 2 and 1 set different strings, 3
        // keeps the layout's own text, and any other value keeps it too but logs an error.
        switch (AgreementHomeCountryUtil.getSigningEntity()) {
            case 2:
                privacyNegativeButton.setText(R.string.c_protocol_disagree_btn);
                break;
            case 1:
                privacyNegativeButton.setText(R.string.c_exit_cancel);
                break;
            case 3:
                break;
            default:
                AgreementLog.LOG.e(ProtocolDialog.TAG,
                    "initView invalid SigningEntity, homeCountry = " + AgreementHomeCountryUtil.getHomeCountry());
                break;
        }
        privacyNegativeButton.setOnClickListener(this);
        
        LinearLayout protocolLayout = view.findViewById(R.id.protocol_linearlayout);
        // The option container is optional in the layout; without it no checkboxes are created.
        // One checkbox is inflated per user option and added to it.
        if (protocolLayout != null) {
            for (AgreementUserOption userOption : agreementPageInfo.getUserOptions()) {
                CheckBox checkBox =
                    (CheckBox) LayoutInflater.from(context).inflate(R.layout.agreement_option_checkbox, null);
                protocolLayout.addView(checkBox);
                checkBox.setTextColor(context.getResources().getColor(R.color.appgallery_text_color_primary));
                checkBox.setTypeface(Typeface.create(context.getString(R.string.appgallery_text_font_family_regular), Typeface.NORMAL));
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.appgallery_text_size_body2));
                
                // The listener is attached only after the starting state is set, so loading the
                // saved state does not write it back to SharedState.
                checkBox.setChecked(SharedState.INSTANCE.getCheckboxState(userOption.getId()).isChecked());
                checkBox.setOnCheckedChangeListener(new CheckChangeListener(userOption));
                checkBox.setText(userOption.getText());
                
                // In mini style, the setChecked(false) below fires the listener that is already
                // attached, so each option's shared state is forced to unchecked. With no user
                // options, the loop never runs and the container stays visible even in mini style.
                if (viewType == 1) {// 迷你样式不显示二级动态协议选择项
                    checkBox.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                    protocolLayout.setVisibility(View.GONE);
                }
            }
        }
        
        // The icon, welcome text, app name and description all come from the shared protocol
        // string bean, not from agreementPageInfo.
        AgreementStringBean info = AgreementInfoManager.getHelper().getProtocolStringBean();
        
        ((ImageView) view.findViewById(R.id.privacy_app_icon)).setImageDrawable(info.getIcon());
        ((TextView) view.findViewById(R.id.privacy_welcome)).setText(info.getWelcome());
        ((TextView) view.findViewById(R.id.privacy_app_name)).setText(info.getAppName());
        TextView reminderInfoTv = view.findViewById(R.id.privacy_app_info);
        if (viewType == 1) {// 迷你样式，显示简版提示内容
            reminderInfoTv.setText(info.getMiniDescription());
        } else {
            reminderInfoTv.setText(info.getDescription());
        }
        
        privacyIcon = view.findViewById(R.id.privacy_security_icon);
        privacyIcon.setImageDrawable(info.getPrivacyIcon());
    }
    
    public void setOnclickListener(BaseAlertDialogClickListener listener) {
        dialogOnClickListener = listener;
    }
    
    /**
     * Expects dialog to be non-null; the constructor calls this only when a content view exists.
     */
    public void show(View view) {
        dialog.show(view);
    }
// 复选框状态改变的listener
    public static class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * One instance per checkbox, bound to the option whose id keys its entry in SharedState.
         */
        public AgreementUserOption userOption;
        
        public CheckChangeListener(AgreementUserOption userOption) {
            this.userOption = userOption;
        }
        
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            SharedState.INSTANCE.getCheckboxState(userOption.getId()).setChecked(b);
        }
    }
}
