/*
 * Builds and tracks the user-agreement consent dialogs, a domestic variant with a push-switch
 * checkbox and an overseas variant, from one lazily created singleton. For each variant it keeps
 * at most one dialog plus a weak reference to its owning activity. Showing a new dialog first
 * dismisses the previous one of the same variant and calls performCancel on that dialog's click
 * listener. The listener classes clear the tracked pair through clearReference before reporting
 * agree or reject to the caller. The agreement text becomes a SpannableString in which the last
 * occurrence of each title is a clickable medium-font link, and in the CN home-country case two
 * permission keywords are bolded.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.bridge.IProtocolResult;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.StringUtils;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.ClickSpan;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.PolicyClickImp;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.BaseAlertDialogClickListener;

import java.lang.ref.WeakReference;

public class ProtocolDialog {
    private static final String TAG = "ProtocolDialog";
    /**
     * Guards only the lazy creation of instance; no other method synchronizes on it.
     */
    private static final Object LOCK = new Object();
    /**
     * Static and shared by both variants; it starts true and carries the checkbox state across
     * dialog re-creation until a confirm or a button cancel resets it to true.
     */
    private static boolean isChecked = true;
    /**
     * Current domestic dialog; set to null by clearReference(false) once a button is pressed, the
     * dialog is cancelled or dismiss matches its owner.
     */
    private ProtocolAlertDialog dialog;

    private ProtocolOverseaAlertDialog overseaDialog;
    private static ProtocolDialog instance;
    /**
     * Weak so the singleton does not keep a finished activity alive; dismiss compares its target
     * with the passed activity by identity.
     */
    private WeakReference<Activity> ownerActivity;
    private WeakReference<Activity> overseaOwneActivity;

    /**
     * Button listener for both variants: isOverSea chooses which dialog and owner pair gets
     * cleared, and checkBox is null for the overseas variant, so no push status is saved there.
     */
    private static class OnClicker implements BaseAlertDialogClickListener {

        private IProtocolResult result;
        private WeakReference<ProtocolDialog> dialogRef;
        private boolean isOverSea;
        private CheckBox checkBox;


        public OnClicker(ProtocolDialog dialog, IProtocolResult result, boolean isOverSea, CheckBox checkBox) {
            this.result = result;
            this.isOverSea = isOverSea;
            this.dialogRef = new WeakReference<>(dialog);
            this.checkBox = checkBox;
        }

        @Override
        public void performConfirm() {
            ProtocolDialog dialog = dialogRef.get();
            if (dialog != null) {
                // Clearing before the result callback means a new dialog shown synchronously from
                // that callback is not wiped out afterwards.
                dialog.clearReference(isOverSea);
            }
            result.onResultAgree();

            if (checkBox != null) {
                // The push choice is saved only on agree; a reject leaves the stored push status
                // unchanged.
                AgreementInfoManager.getHelper().savePushStatus(checkBox.isChecked());
            }
            // Resets the shared flag so the next dialog starts with the checkbox ticked.
            setIsChecked(true);
        }

        @Override
        public void performCancel() {
            ProtocolDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.clearReference(isOverSea);
            }
            result.onResultReject();
            setIsChecked(true);
        }

        /**
         * Only drops the tracked references; no result callback fires and the shared flag is left
         * as it was.
         */
        @Override
        public void performNeutral() {
            ProtocolDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.clearReference(isOverSea);
            }
        }
    }

    /**
     * Mirrors each toggle into the static flag, so a dialog re-created after dismiss(activity),
     * which does not reset the flag, shows the user's last choice.
     */
    private static class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
            setIsChecked(isCheck);
        }
    }

    /**
     * Handles a dialog cancel outside the buttons, such as the back key: it clears the tracked
     * pair, then reports a reject, but unlike performCancel it leaves the shared flag untouched.
     */
    private static class MyOnCancelClicker implements DialogInterface.OnCancelListener {

        private IProtocolResult result;
        private boolean isOverSea;
        private WeakReference<ProtocolDialog> dialogRef;

        public MyOnCancelClicker(ProtocolDialog dialog, IProtocolResult result, boolean isOverSea) {
            this.result = result;
            this.isOverSea = isOverSea;
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogRef.get() != null) {
                dialogRef.get().clearReference(isOverSea);
            }
            result.onResultReject();
        }
    }

    public static boolean isIsChecked() {
        return isChecked;
    }

    public static void setIsChecked(boolean isChecked) {
        ProtocolDialog.isChecked = isChecked;
    }

    public static ProtocolDialog getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProtocolDialog();
            }
            return instance;
        }
    }

    /**
     * Acts only when both the old dialog and its owner are still reachable; if the owner has
     * already been collected, the old dialog is neither dismissed nor cancelled. Through OnClicker
     * the cancel call clears the fields, reports a reject to the previous caller and resets the
     * shared flag.
     */
    private void dismissOldDialog(ProtocolAlertDialog dialog, WeakReference<Activity> ownerActivity) {
        Activity owner = null;
        if (ownerActivity != null) {
            owner = ownerActivity.get();
        }
        if (dialog == null || owner == null) {
            return;
        }
        AgreementLog.LOG.i(TAG, "dismissOldDialog from:" + owner);
        dialog.dismiss();
        if (dialog.dialogOnClickListener != null) {
            dialog.dialogOnClickListener.performCancel();
        }
    }

    /**
     * Builds a domestic dialog whose center view holds the agreement text and whose checkbox holds
     * the push choice, then wires both listeners with isOverSea false. It never calls show()
     * itself, unlike showOverseaProtocol.
     */
    public ProtocolAlertDialog showProtocol(Activity activity, final IProtocolResult result) {
        //设置刘海屏
        CutoutUtils.setcutoutMode(activity, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        AgreementLog.LOG.i(TAG, "showProtocol dialog from:" + activity);
        // This must run before the fields are reassigned, because it reads the current dialog and
        // owner.
        dismissOldDialog(dialog, ownerActivity);
        dialog = ProtocolAlertDialog.newInstance(activity);
        ownerActivity = new WeakReference<>(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.c_protocol_center_china_view, null);
        TextView textView = view.findViewById(R.id.protocol_text_textview_agree);
        CheckBox checkBox = dialog.getmCheckBox();
        // The saved state is applied before the listener is attached, so this call cannot feed
        // back into the static flag.
        checkBox.setChecked(isIsChecked());
        checkBox.setOnCheckedChangeListener(new CheckChangeListener());
        AgreementStringBean stringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        checkBox.setText(stringBean.getPushSwitchContent());
        String userTitle = stringBean.getAgreementName();
        String privateTitle = stringBean.getPrivacyName();
        String content = stringBean.getPrivacyInfo();
        AgreementLog.LOG.i(TAG, " userTitle ; " + userTitle + "  privateTitle: " + privateTitle + "  content: "
                + content);
        // A blank privacy text skips all span work and leaves the text view as it was inflated.
        showProtocolText(activity, textView, content, new ProtocolTextParams(userTitle, privateTitle), stringBean);
        dialog.addCenterView(view);
        dialog.setCanceledOnTouchOutside(false);
        OnClicker onClicker = new OnClicker(this, result, false, checkBox);
        dialog.setOnclickListener(onClicker);
        MyOnCancelClicker cancelClicker = new MyOnCancelClicker(this, result, false);
        dialog.setOnCancelListener(cancelClicker);
        return dialog;
    }

    private void dismissOldOverseaDialog(ProtocolOverseaAlertDialog dialog, WeakReference<Activity> reference) {
        Activity owner = null;
        if (reference != null) {
            owner = reference.get();
        }
        if (dialog == null || owner == null) {
            return;
        }
        AgreementLog.LOG.i(TAG, "dismissOldOverseaDialog from:" + owner);
        dialog.dismiss();
        if (dialog.dialogOnClickListener != null) {
            dialog.dialogOnClickListener.performCancel();
        }
    }

    /**
     * Follows the same replace-then-track pattern for the overseas variant, but it shows the
     * dialog before attaching listeners and passes a null checkbox, so confirming saves no push
     * status.
     */
    public ProtocolOverseaAlertDialog showOverseaProtocol(Activity activity, final IProtocolResult result) {
        AgreementLog.LOG.i(TAG, "showOverseaProtocol dialog from:" + activity);
        dismissOldOverseaDialog(overseaDialog, overseaOwneActivity);
        overseaDialog = ProtocolOverseaAlertDialog.newInstance(activity);
        overseaOwneActivity = new WeakReference<>(activity);
        overseaDialog.show();
        overseaDialog.setCanceledOnTouchOutside(false);
        OnClicker onClicker = new OnClicker(this, result, true, null);
        overseaDialog.setOnclickListener(onClicker);
        MyOnCancelClicker cancelClicker = new MyOnCancelClicker(this, result, true);
        overseaDialog.setOnCancelListener(cancelClicker);
        return overseaDialog;
    }

    /**
     * Dismisses only when the given activity is the recorded owner. A different activity or a
     * collected owner leaves the dialog alone, and no result callback fires.
     */
    public void dismiss(Activity activity) {
        Activity owner = null;
        if (ownerActivity != null) {
            owner = ownerActivity.get();
        }
        AgreementLog.LOG.i(TAG, "dismiss from:" + activity + " dialog owner Activity:" + owner);
        if (dialog != null && owner == activity) {
            dialog.dismiss();
            clearReference(false);
        }
    }

    public void dismissOversea(Activity activity) {
        Activity owner = null;
        if (overseaOwneActivity != null) {
            owner = overseaOwneActivity.get();
        }
        AgreementLog.LOG.i(TAG, "dismissOversea from:" + activity + " dialog owner Activity:" + owner);
        if (overseaDialog != null && owner == activity) {
            overseaDialog.dismiss();
            clearReference(true);
        }
    }

    /**
     * Clears only the pair for the given variant, so the other variant's dialog stays tracked.
     */
    private void clearReference(boolean isOversea) {
        if (isOversea) {
            overseaDialog = null;
            overseaOwneActivity = null;
        } else {
            dialog = null;
            ownerActivity = null;
        }
    }

    /**
     * 展示隐私协议
     */
    public void showProtocolText(Context context, TextView textView, String content, ProtocolTextParams params, AgreementStringBean stringBean) {
        if (StringUtils.isBlank(content)) {
            return;
        }
        SpannableString spannedContent = new SpannableString(content);
        configUserProtocolSpan(context, spannedContent, textView, content, params);

        //如果是境内用户
        if ("CN".equalsIgnoreCase(HomeCountryUtils.getHomeCountry())) {
            //境内华为版 网络权限声明 设成加粗
            overStriking(spannedContent, content, stringBean.getNetworkStr());
            overStriking(spannedContent, content, stringBean.getPhoneStateStr());
            configAppPrivacySpan(context, spannedContent, textView, content, params);
        } else {
            //境外用户
            configConsumerPrivacySpan(context, spannedContent, textView, content, params.getPrivateTitle(), false);
        }
        // The link movement method lets the ClickSpan receive taps, and the transparent highlight
        // hides the tap highlight.
        textView.setText(spannedContent);
        textView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        textView.setHighlightColor(context.getResources().getColor(R.color.transparent));

    }


    /**
     * Bolds only the last occurrence of keyStr; a blank input or a key that is absent leaves the
     * text unchanged.
     */
    private void overStriking(SpannableString spannableString, String content, String keyStr) {
        if (StringUtils.isBlank(content)) {
            AgreementLog.LOG.w(TAG, "content is blank");
            return;
        }
        if (StringUtils.isBlank(keyStr)) {
            AgreementLog.LOG.w(TAG, "keyStr is blank");
            return;
        }
        int startPos = content.lastIndexOf(keyStr);
        if (startPos != -1) {
            int endPos = startPos + keyStr.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * Upgrade variant: the content passes through StringUtils.toDBC before span offsets are
     * computed, so the titles are matched against the converted text. In the CN case it adds both
     * the app-privacy span and a consumer-privacy span built with isUpgrade true from the consumer
     * privacy title.
     */
    public void showProtocolUpgradeText(Context context, TextView textView, String content, ProtocolTextParams params) {
        // 空格统一替换
        content = StringUtils.toDBC(content);
        SpannableString spannedContent = new SpannableString(content);
        configUserProtocolSpan(context, spannedContent, textView, content, params);

        if (!"CN".equalsIgnoreCase(HomeCountryUtils.getHomeCountry())) {
            //境外用户
            configConsumerPrivacySpan(context, spannedContent, textView, content, params.getPrivateTitle(), false);
        } else {
            configAppPrivacySpan(context, spannedContent, textView, content, params);
            configConsumerPrivacySpan(context, spannedContent, textView, content, params.getConsumerPrivacyTitle(),
                    true);
        }
        textView.setText(spannedContent);
        textView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        textView.setHighlightColor(context.getResources().getColor(R.color.transparent));
    }


    /**
     * Links the last occurrence of the user title with click listener type 1. A TextAppearanceSpan
     * sets the medium font family at the view's current text size, truncated to int pixels.
     */
    private void configUserProtocolSpan(
            Context context,
            SpannableString spannableString,
            TextView textView,
            String content,
            ProtocolTextParams params) {
        if (StringUtils.isBlank(content) || StringUtils.isBlank(params.getUserTitle())) {
            return;
        }
        int startPos = content.lastIndexOf(params.getUserTitle());
        if (startPos != -1) {
            int endPos = startPos + params.getUserTitle().length();

            ClickSpan userClickSpan = new ClickSpan(context);
            userClickSpan.setSpanClickListener(
                    new PolicyClickImp.Builder(context, 1, false).build());
            spannableString.setSpan(userClickSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextAppearanceSpan medium = new TextAppearanceSpan(
                    context.getString(R.string.appgallery_text_font_family_medium),
                    Typeface.NORMAL, (int) textView.getTextSize(), null, null);
            spannableString.setSpan(medium, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Links the last occurrence of the private title with listener type 2 and isUpgrade false,
     * using the same medium-font styling.
     */
    private void configAppPrivacySpan(
            Context context,
            SpannableString spannableString,
            TextView textView,
            String content,
            ProtocolTextParams params) {
        if (StringUtils.isBlank(content) || StringUtils.isBlank(params.getPrivateTitle())) {
            return;
        }
        int startPos = content.lastIndexOf(params.getPrivateTitle());
        if (startPos != -1) {
            int endPos = startPos + params.getPrivateTitle().length();

            ClickSpan appPrivacyClickSpan = new ClickSpan(context);
            appPrivacyClickSpan.setSpanClickListener(
                    new PolicyClickImp.Builder(context, 2, false).build());
            spannableString.setSpan(appPrivacyClickSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextAppearanceSpan medium = new TextAppearanceSpan(
                    context.getString(R.string.appgallery_text_font_family_medium),
                    Typeface.NORMAL, (int) textView.getTextSize(), null, null);
            spannableString.setSpan(medium, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same lookup and styling as the other span builders, except that the title and the isUpgrade
     * flag given to PolicyClickImp.Builder come from the caller. A blank input logs a warning and
     * adds no span.
     */
    private void configConsumerPrivacySpan(
            Context context,
            SpannableString spannableString,
            TextView textView,
            String content,
            String privacyTitile,
            boolean isUpgrade) {
        if (StringUtils.isBlank(content) || StringUtils.isBlank(privacyTitile)) {
            AgreementLog.LOG.w(TAG, "text is blank.");
            return;
        }
        int startPos = content.lastIndexOf(privacyTitile);
        if (startPos != -1) {
            int endPos = startPos + privacyTitile.length();

            ClickSpan consumerPrivacyClickSpan = new ClickSpan(context);
            consumerPrivacyClickSpan.setSpanClickListener(
                    new PolicyClickImp.Builder(context, 2, isUpgrade).build());

            spannableString.setSpan(consumerPrivacyClickSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextAppearanceSpan medium = new TextAppearanceSpan(
                    context.getString(R.string.appgallery_text_font_family_medium),
                    Typeface.NORMAL, (int) textView.getTextSize(), null, null);
            spannableString.setSpan(medium, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
