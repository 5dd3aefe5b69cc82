/*
 * Shows and dismisses the agreement consent dialog, picking one of two dialog kinds from the
 * signing entity that the home country maps to. A single shared instance holds at most one dialog
 * of each kind, plus a weak reference to the activity that opened it. Opening a new dialog first
 * dismisses and cancels the previous one of the same kind. For the shared China/second-center
 * dialog it builds the privacy text as a SpannableString with clickable titles. OnClicker passes
 * the user's answer to IProtocolResult, clears the held dialog and applies every user option of
 * the page info with its checkbox state.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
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
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog.AspiegelProtocolDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog.ChinaAndCecondCenterProtocolDialog;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.agreementimpl.utils.AgreementSpanUtils;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.fastapp.AgDetailLauncher;
import com.huawei.fastapp.StringUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * Only getInstance takes the lock; the dialog and owner fields are read and written without any
 * locking.
 */
public class ShowProtocolDialogHelper {
    public static final String TAG = "ShowProtocolDialogHelper";

    // china、第二中心共用该对话框
    public ChinaAndCecondCenterProtocolDialog dialog;
    /**
     * A weak reference does not stop the activity from being collected. dismiss compares against
     * it, so only the activity that opened the dialog can close it this way.
     */
    public WeakReference<Activity> ownerActivity;

    // 第三方中心的对话框
    public AspiegelProtocolDialog overseaDialog;
    public WeakReference<Activity> overseaOwnerActivity;

    public static ShowProtocolDialogHelper instance;
    public static final Object LOCK = new Object();

    /**
     * The instance is created lazily inside the synchronized block, so concurrent first calls all
     * get the same object.
     */
    public static ShowProtocolDialogHelper getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ShowProtocolDialogHelper();
            }
            return instance;
        }
    }

    /**
     * Nothing is shown if the activity is invalid, or if the signing entity is anything other than
     * 1, 2 or 3; in those cases neither result nor listener is called.
     */
    public void showProtocol(String homeCountry, Activity activity, @Nullable ITermsActivityProtocol titleUri,
                             AgreementPageInfo info, IProtocolDlgClickListener listener, IProtocolResult result) {
        if (AgDetailLauncher.isInvalid(activity)) {
            AgreementLog.LOG.e(TAG, "activity status is invalid");
            return;
        }
        final int signingEntity = AgreementHomeCountryUtil.getSigningEntity(homeCountry);
        switch (signingEntity) {
            case 2:
            case 1:
                AgreementLog.LOG.i(TAG, "showChinaOrSecondCenterProtocol");
                showChinaOrSecondCenterProtocol(activity, titleUri, info, listener, result);
                break;
            case 3: // 第三方
                AgreementLog.LOG.i(TAG, "showAspiegelProtocol");
                showAspiegelProtocol(activity, titleUri, info, listener, result);
                break;
            default:
                AgreementLog.LOG.e(TAG, "showProtocol invalid SigningEntity. homeCountry = " + homeCountry);

        }
    }

    /**
     * The old dialog must be dismissed before the fields are reassigned. Cancelling it can run its
     * OnClicker, whose clearReference nulls dialog and ownerActivity; if the new dialog were
     * stored first, that cancel would wipe it.
     */
    private void showChinaOrSecondCenterProtocol(Activity activity, @Nullable ITermsActivityProtocol titleUri,
                                                 AgreementPageInfo info, IProtocolDlgClickListener listener, IProtocolResult result) {

        AgreementLog.LOG.i(TAG, "showProtocol dialog from: " + activity);
        // 解决刘海屏的问题
        CutoutUtils.setcutoutMode(activity, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        dismissOldDialog(dialog, ownerActivity);
        dialog = new ChinaAndCecondCenterProtocolDialog(activity, titleUri, info, listener);
        ownerActivity = new WeakReference<>(activity);
        // The strings come from the shared AgreementInfoManager helper. content (the privacy info)
        // is used only on the entity 1 path.
        AgreementStringBean agreementStringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        String userTitle = agreementStringBean.getAgreementName();
        String privateTitle = agreementStringBean.getPrivacyName();
        String content = agreementStringBean.getPrivacyInfo();
        String permissionUseDesc = agreementStringBean.getPermissionDesc();
        AgreementLog.LOG.d(TAG, " userTitle ; " + userTitle + "  privateTitle: " + privateTitle + "  content: " + content);
        ProtocolTextParams protocolTextParams = new ProtocolTextParams(userTitle, privateTitle);
        protocolTextParams.setPermissionUseDesc(permissionUseDesc);
        // The text view belongs to the dialog just created, so the styled text is applied after
        // construction and before the click listener is set.
        HwTextView protocolTextPrivacyContent = dialog.getPrivacyContentTextView();

        // The entity is read again here without the homeCountry argument. For a value other than 1
        // or 2 no text is set, but the listener below is still attached.
        int signingEntity = AgreementHomeCountryUtil.getSigningEntity();
        switch (signingEntity) {
            case 1:
                showProtocolText(activity, protocolTextPrivacyContent, content, protocolTextParams, agreementStringBean);
                break;
            case 2:
                showProtocolText4SecondCenter(activity, protocolTextPrivacyContent, protocolTextParams,
                        agreementStringBean);
                break;
            default:
                AgreementLog.LOG.e(TAG, "showChinaOrSecondCenterProtocol invalid SigningEntity, homeCountry = "
                        + AgreementHomeCountryUtil.getHomeCountry());
                break;
        }
        // isOverSea is false, so any button on this dialog clears dialog and ownerActivity rather
        // than the overseas pair.
        OnClicker onClicker = new OnClicker(this, info, result, false);
        dialog.setOnclickListener(onClicker);
    }

    /**
     * No text is built here; the overseas dialog is created from titleUri and info alone, and its
     * state lives in the overseas fields.
     */
    private void showAspiegelProtocol(Activity activity, @Nullable ITermsActivityProtocol titleUri,
                                                 AgreementPageInfo info, IProtocolDlgClickListener listener, IProtocolResult result) {
        AgreementLog.LOG.i(TAG, "showAspiegelProtocol dialog from:" + activity);
        dismissOldOverseaDialog(overseaDialog, overseaOwnerActivity);
        overseaDialog = new AspiegelProtocolDialog(activity, titleUri, info, listener);
        overseaOwnerActivity = new WeakReference<>(activity);
        OnClicker onClicker = new OnClicker(this, info, result, true);
        overseaDialog.setOnclickListener(onClicker);
    }

    // 替换文本，并且把点击事件实现
    private void showProtocolText(Context context, TextView textView, String content, ProtocolTextParams protocolTextParams,
                                  AgreementStringBean agreementStringBean) {
        // With empty content the text view is left untouched: no spans, no movement method.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        SpannableString spannableString = new SpannableString(content);
        // 注册Span的点击事件
        AgreementSpanUtils.configClickSpan(context, spannableString, textView, content, protocolTextParams.getUserTitle(),
                1, 1);
        // Only entity 1 gets the overStriking marks and the privacy and permission click spans;
        // any other value leaves only the user-title span.
        int homeCountryInt = AgreementHomeCountryUtil.getSigningEntity();
        // 特殊场景处理
        if (homeCountryInt == 1) {
            // 对手机相关网络服务和网络和设备信息等进行划线处理
            AgreementSpanUtils.overStriking(context, spannableString, content, agreementStringBean.getNetworkStr());
            AgreementSpanUtils.overStriking(context, spannableString, content, agreementStringBean.getPhoneStateStr());
            AgreementSpanUtils.overStriking(context, spannableString, content, agreementStringBean.getPermissionDesc());
            // 注册Span的点击事件.及第二个弹窗
            AgreementSpanUtils.configClickSpan(context, spannableString, textView, content, protocolTextParams.getPermissionUseDesc(),
                    1, 3);
            AgreementSpanUtils.configClickSpan(context, spannableString, textView, content,
                    protocolTextParams.getPrivateTitle(), 1,
                    2);
        }
        textView.setText(spannableString);
        // The ClickSpan movement method is what makes taps on the spans reach their handlers. The
        // transparent highlight colour keeps a pressed link from showing a coloured background.
        textView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        textView.setHighlightColor(context.getResources().getColor(
                R.color.transparent));
    }

    // 服务中心专用处理
    private void showProtocolText4SecondCenter(Context context, TextView textView, ProtocolTextParams protocolTextParams,
                                               AgreementStringBean agreementStringBean) {
        String content1 = agreementStringBean.getPrivacyInfo();
        String content2 = agreementStringBean.getPrivacyInfoMinor();
        String content3 = agreementStringBean.getPrivacyInfoExtra();
        // All three parts are required; if any one is empty the method returns without setting
        // text.
        if (StringUtils.isEmpty(content1) || StringUtils.isEmpty(content2) || StringUtils.isEmpty(content3)) {
            return;
        }
        // 服务中心协议这里要换行显示
        String finalContent = content1 + System.lineSeparator() + content2 + System.lineSeparator() + content3;
        SpannableString spannableString = new SpannableString(finalContent);
        AgreementSpanUtils.overStriking(context, spannableString, finalContent, agreementStringBean.getNetworkStr());
        AgreementSpanUtils.overStriking(context, spannableString, finalContent, agreementStringBean.getPhoneStateStr());
        AgreementSpanUtils.overStriking(context, spannableString, finalContent, agreementStringBean.getPermissionDesc());
        AgreementSpanUtils.configClickSpan(context, spannableString, textView, finalContent, protocolTextParams.getUserTitle(),
                1, 1);
        AgreementSpanUtils.configClickSpan(context, spannableString, textView, finalContent, protocolTextParams.getPrivateTitle(),
                1, 2);
        AgreementSpanUtils.configClickSpan(context, spannableString, textView, finalContent, protocolTextParams.getPermissionUseDesc(),
                1, 3);
        textView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        textView.setHighlightColor(context.getResources().getColor(
                R.color.transparent));
        textView.setText(spannableString);
    }

    /**
     * Unlike showProtocolText, there is no empty check and no overStriking. The content is first
     * passed through StringUtils.toSafeString, and only the user and privacy title spans are
     * added.
     */
    public void showProtocolUpgradeText(Context context, TextView textView, String content,
                                        ProtocolTextParams protocolTextParams) {
        String content1 = StringUtils.toSafeString(content);
        SpannableString spannableString = new SpannableString(content1);
        // 注册Span的点击事件
        AgreementSpanUtils.configClickSpan(context, spannableString, textView, content1,
                protocolTextParams.getUserTitle(),
                1, 1);
        AgreementSpanUtils.configClickSpan(context, spannableString, textView, content1,
                protocolTextParams.getPrivateTitle(),
                1, 2);
        textView.setText(spannableString);
        textView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        textView.setHighlightColor(context.getResources().getColor(R.color.transparent));
    }

    /**
     * Routes the same way as showProtocol, so callers must pass the same homeCountry to reach the
     * dialog kind that was opened.
     */
    public void dismiss(Activity activity, String homeCountry) {
        int signingEntity = AgreementHomeCountryUtil.getSigningEntity(homeCountry);
        switch (signingEntity) {
            case 2:
            case 1:
                AgreementLog.LOG.i(TAG, "dismissProtocol");
                dismiss(activity);
                break;
            case 3:
                AgreementLog.LOG.i(TAG, "dismissAspiegelProtocol");
                dismissOversea(activity);
                break;
            default:
                AgreementLog.LOG.i(TAG,
                        "dismiss invalid SigningEntity. homeCountry = " + homeCountry);
        }
    }

    /**
     * The owner check is by instance identity. Once the weak reference is cleared or collected,
     * the owner reads as null and no non-null activity matches. This path dismisses without
     * calling performCancel, so the result callback is not invoked.
     */
    private void dismiss(Activity activity) {
        Activity dialogOwnerActivity = null;
        if (ownerActivity != null) {
            dialogOwnerActivity = ownerActivity.get();
        }
        AgreementLog.LOG.i(TAG, "dismiss from:" + activity + " dialog owner Activity:" + dialogOwnerActivity);
        if (dialog != null && dialogOwnerActivity == activity) {
            dialog.dismiss();
            clearReference(false);
        }
    }

    /**
     * Same identity check as dismiss, applied to the overseas dialog and its owner.
     */
    private void dismissOversea(Activity activity) {
        Activity activity1 = null;
        if (overseaOwnerActivity != null) {
            activity1 = overseaOwnerActivity.get();
        }
        AgreementLog.LOG.i(TAG, "dismissAspiegelProtocol from:" + activity + " dialog owner Activity:" + activity1);
        if (overseaDialog != null && activity1 == activity) {
            overseaDialog.dismiss();
            clearReference(true);
        }
    }

    /**
     * The old dialog is closed only while its owner activity is still alive. After dismissing, its
     * click listener is cancelled; for an OnClicker this reports a rejection to the earlier
     * caller's result and applies its options as not agreed.
     */
    private void dismissOldDialog(ChinaAndCecondCenterProtocolDialog oldDialog,  WeakReference<Activity> oldOwnerActivity) {
        Activity activity = null;
        if (oldOwnerActivity != null) {
            activity = oldOwnerActivity.get();
        }
        if (oldDialog != null && activity != null) {
            AgreementLog.LOG.i(TAG, "dismissOldDialog from:" + activity);
            oldDialog.dismiss();
            BaseAlertDialogClickListener baseAlertDialogClickListener = oldDialog.dialogOnClickListener;
            if (baseAlertDialogClickListener != null) {
                baseAlertDialogClickListener.performCancel();
            }
        }
    }

    /**
     * Mirrors dismissOldDialog for the overseas dialog; cancelling its listener clears the
     * overseas fields when it is an OnClicker.
     */
    private void dismissOldOverseaDialog(AspiegelProtocolDialog oldDialog,  WeakReference<Activity> oldOwnerActivity) {
        Activity activity = null;
        if (oldOwnerActivity != null) {
            activity = oldOwnerActivity.get();
        }
        if (oldDialog != null && activity != null) {
            AgreementLog.LOG.i(TAG, "dismissOldAspiegelProtocol from:" + activity);
            oldDialog.dismiss();
            BaseAlertDialogClickListener baseAlertDialogClickListener = oldDialog.dialogOnClickListener;
            if (baseAlertDialogClickListener != null) {
                baseAlertDialogClickListener.performCancel();
            }
        }
    }

    /**
     * Holds the helper weakly, so a pending listener does not keep the helper alive. isOverSea
     * selects which field pair clearReference resets.
     */
    public static class OnClicker implements BaseAlertDialogClickListener {

        public WeakReference<ShowProtocolDialogHelper> dialogRef;
        public AgreementPageInfo agreementPageInfo;
        public IProtocolResult result;
        public boolean isOverSea;

        public OnClicker(ShowProtocolDialogHelper dialog, AgreementPageInfo info, IProtocolResult result, boolean isOverSea) {
            this.agreementPageInfo = info;
            this.result = result;
            this.isOverSea = isOverSea;
            dialogRef = new WeakReference<>(dialog);
        }

        /**
         * References are cleared before result is notified, so a new dialog opened from
         * onResultReject is not wiped afterwards. result is dereferenced unconditionally and must
         * be non-null.
         */
        @Override
        public void performCancel() {
            ShowProtocolDialogHelper dialogHelper = dialogRef.get();
            if (dialogHelper != null) {
                dialogHelper.clearReference(isOverSea);
            }
            result.onResultReject();
            notifyOptions(false);
        }

        @Override
        public void performConfirm() {
            ShowProtocolDialogHelper dialogHelper = dialogRef.get();
            if (dialogHelper != null) {
                dialogHelper.clearReference(isOverSea);
            }
            result.onResultAgree();
            notifyOptions(true);
        }

        /**
         * Clears only the held references: result is not notified, options are not applied and
         * checkbox states are not reset.
         */
        public void performNeutral() {
            ShowProtocolDialogHelper dialogHelper = dialogRef.get();
            if (dialogHelper != null) {
                dialogHelper.clearReference(isOverSea);
            }
        }

        /**
         * Each option's shared checkbox state is looked up by option id, applied together with the
         * agree flag, then reset so the next dialog starts fresh. For example, cancelling with two
         * options applies both with agree false, each with its own checked value.
         */
        private void notifyOptions(boolean agree) {
            for (AgreementUserOption option : agreementPageInfo.getUserOptions()) {
                SharedState.CheckboxState checkboxState = SharedState.INSTANCE.getCheckboxState(option.getId());
                AgreementInfoManager.getHelper().applyUserOption(option, agree, checkboxState.isChecked());
                checkboxState.reset();
            }
        }
    }

    /**
     * Only drops the references; it does not dismiss the dialog, so callers that need it closed
     * call dismiss first.
     */
    private void clearReference(boolean isOverSea) {
        if (isOverSea) {
            overseaDialog = null;
            overseaOwnerActivity = null;
        } else {
            dialog = null;
            ownerActivity = null;
        }
    }
}
