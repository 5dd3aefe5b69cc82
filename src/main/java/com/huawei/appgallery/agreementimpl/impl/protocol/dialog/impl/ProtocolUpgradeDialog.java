/*
 * Builds and shows the notice that the user agreement, the privacy statement or both have changed,
 * and turns the user's agree, cancel or close into procResult calls on the base class. The ids to
 * announce come from the static latestUpgradeIds, which a caller sets through setLatestUpgradeIds
 * before show. getUpgradeIds consumes and clears those ids and checks them against the agreement
 * and privacy id lists from AgreementHelper. It falls back to all of those ids when the saved data
 * is empty or doesn't match. One id selects a single-document title and text, two ids the combined
 * wording.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.ProtocolTextParams;
import com.huawei.appgallery.agreementimpl.impl.protocol.ShowProtocolDialogHelper;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogEx;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.ICloseDlgListener;
import com.huawei.fastapp.DialogStyleHelper;
import com.huawei.fastapp.ListUtils;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 协议升级弹窗
 */
public class ProtocolUpgradeDialog extends ProtocolDialogBase {
    public static final String TAG = "ProtocolUpgradeDialog";
    /**
     * 最新的协议/隐私更新ID，显示升级弹窗时使用。
     */
    public static List<Integer> latestUpgradeIds;

    public ProtocolUpgradeDialog(IProtocolDlgClickListener listener, String homeCountry) {
        super(listener, homeCountry);
    }

    @Override
    public void show(Activity activity) {
        // Inflated without a parent because it is added later as the dialog's center view;
        // protocol_text1 gets the main message and protocol_text2 the detail text filled by
        // setUpgradeProtocolText.
        @SuppressLint("InflateParams") View view =
                LayoutInflater.from(activity).inflate(R.layout.c_protocol_global_dialog, null);
        TextView text = view.findViewById(R.id.protocol_text1);
        TextView bottomText = view.findViewById(R.id.protocol_text2);
        AgreementHelper helper = AgreementInfoManager.getHelper();
        AgreementStringBean protocolStringBean = helper.getProtocolStringBean();
        String agreementName = protocolStringBean.getAgreementName();
        String privacyName = protocolStringBean.getPrivacyName();
        setDialogPadding(view);
        BaseAlertDialogEx dialog;
        String upgradeText;
        // The switch below expects one or two sorted ids; any other length logs and returns
        // without showing anything.
        int[] upgradeIds = getUpgradeIds(activity);
        switch (upgradeIds.length) {
            case 1:
                // getProtocolNameById and getDialogTitleById both check the agreement list before
                // the privacy list, so the name and the title refer to the same document.
                int upgradeId = upgradeIds[0]; // 只更新了协议或隐私
                String protocolName = getProtocolNameById(upgradeId);
                String dialogTitle = getDialogTitleById(upgradeId);
                text.setText(
                        activity.getString(
                                R.string.c_hispace_global_protocol_update_content_first_one_param,
                                protocolName));
                upgradeText =
                        activity.getString(R.string.c_hispace_more_description_one_param, protocolName);
                dialog = BaseAlertDialogEx.newInstance(dialogTitle,
                        null);
                break;
            case 2:
                // 更新了协议和隐私
                text.setText(activity.getString(
                        R.string.c_hispace_global_protocol_update_content_first_two_param,
                        agreementName, privacyName));
                upgradeText =
                        activity.getString(R.string.c_hispace_more_description_two_param,
                                agreementName, privacyName);
                String title = activity.getString(R.string.c_protocol_change_notification_with_param);
                dialog = BaseAlertDialogEx.newInstance(title, null);
                break;
            default:
                AgreementLog.LOG.e(TAG, "unreachable, upgrade id invalid.");
                return;
        }
        // Positive maps to agree and negative to reject through ProtocolDialogClickListener;
        // closing the dialog any other way also counts as reject through the ICloseDlgListener set
        // below.
        dialog.setButtonText(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.c_protocol_agree_btn));
        dialog.setButtonText(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.c_exit_cancel));
        setUpgradeProtocolText(activity, bottomText, upgradeText, agreementName, privacyName);
        dialog.addCenterView(view);
        dialog.show(activity, "CheckNewAgreementShowTask");
        dialog.setICloseDlgListener(new ICloseDlgListener() {
            @Override
            public void onCloseDlg() {
                procResult(false);
            }
        });
        dialog.setOnclickListener(new ProtocolDialogClickListener());
    }

    @Override
    public void dismiss(Activity activity) {
        ShowProtocolDialogHelper.getInstance().dismiss(activity, homeCountry);
    }

    /**
     * 设置升级通知文本
     */
    private void setUpgradeProtocolText(Activity activity, TextView bottomtext, String upgrdeTips,
                                        String agreementName, String privateName) {
        ProtocolTextParams params = new ProtocolTextParams(agreementName, privateName);
        ShowProtocolDialogHelper.getInstance().showProtocolUpgradeText(activity, bottomtext, upgrdeTips, params);
    }

    /**
     * Confirm means agreement and cancel means rejection; neutral does nothing, and show sets only
     * positive and negative button texts.
     */
    public class ProtocolDialogClickListener implements BaseAlertDialogClickListener {
        private ProtocolDialogClickListener() {
        }

        @Override
        public void performConfirm() {
            procResult(true);
        }

        @Override
        public void performCancel() {
            procResult(false);
        }

        public void performNeutral() {
        }
    }

    /**
     * Aligns the content with the dialog style's horizontal padding when the view's context
     * resolves to an Activity; any exception is caught and logged, so a styling failure doesn't
     * stop the dialog from being shown.
     */
    private void setDialogPadding(View view) {
        try {
            Activity activity = DialogUtil.getActivity(view.getContext());
            if (activity != null) {
                int padding = DialogStyleHelper.getContentPadding(activity);
                view.setPadding(padding, 0, padding, 0);
            }
        } catch (Exception ex) {
            AgreementLog.LOG.e(TAG, ex.toString());
        }
    }

    /**
     * 获取标题文案
     *
     * @param upgradeId 更新Id
     * @return 标题文案
     */
    private String getDialogTitleById(int upgradeId) {
        // An id found in neither list gives an empty title after the error is logged.
        Context context = ApplicationWrapper.getInstance().getContext();
        AgreementHelper helper = AgreementInfoManager.getHelper();
        String dialogTitle = "";
        if (helper.getAgreementIdList(context).contains(upgradeId)) { // 更新协议
            dialogTitle = context.getString(R.string.c_user_protocol_change_title);
        } else if (helper.getPrivacyIdList(context).contains(upgradeId)) {// 更新隐私
            dialogTitle = context.getString(R.string.c_user_privacy_change_title);
        } else {
            AgreementLog.LOG.e(TAG, "unreachable, upgrade id invalid.");
        }
        return dialogTitle;
    }

    /**
     * 获取协议名称
     *
     * @param upgradeId 更新Id
     * @return 协议名称
     */
    private String getProtocolNameById(int upgradeId) {
        // An id found in neither list yields an empty name, which is then formatted into the
        // message strings as it is.
        Context context = ApplicationWrapper.getInstance().getContext();
        AgreementHelper helper = AgreementInfoManager.getHelper();
        AgreementStringBean protocolStringBean = helper.getProtocolStringBean();
        String protocolName = "";
        if (helper.getAgreementIdList(context).contains(upgradeId)) { // 更新协议
            protocolName = protocolStringBean.getAgreementName();
        } else if (helper.getPrivacyIdList(context).contains(upgradeId)) { // 更新隐私
            protocolName = protocolStringBean.getPrivacyName();
        } else {
            AgreementLog.LOG.e(TAG, "unreachable, upgrade id invalid.");
        }
        return protocolName;
    }

    @NonNull
    private int[] getUpgradeIds(Context context) {
        AgreementHelper helper = AgreementInfoManager.getHelper();
        // Agreement ids come first, then privacy ids, so with one id in each list serverIds is
        // [agreementId, privacyId] before sorting.
        List<Integer> agreementServerList = new ArrayList<>();
        agreementServerList.addAll(helper.getAgreementIdList(context));
        agreementServerList.addAll(helper.getPrivacyIdList(context));

        int[] serverIds = new int[agreementServerList.size()];
        for (int index = 0; index < agreementServerList.size(); index ++) {
            serverIds[index] = agreementServerList.get(index);
        }

        // Copies the saved ids into a primitive array; a null or empty list gives length 0.
        int[] upgradeIds = new int[ListUtils.isEmpty(latestUpgradeIds) ? 0 : latestUpgradeIds.size()];
        for (int index = 0; index < upgradeIds.length; index ++) {
            upgradeIds[index] = latestUpgradeIds.get(index);
        }
        // Cleared right after copying, so saved ids serve one dialog only; a later show without a
        // new setLatestUpgradeIds call falls back to every server id.
        latestUpgradeIds = null;
        if (upgradeIds.length > 0) {
            boolean valid = true;
            for (int upgradeId: upgradeIds) {
                // Example with agreement ids [5] and privacy ids [7]: saved [7] equals
                // serverIds[1], so [7] is returned and the single-document text is shown. Saved
                // [9] matches neither, so valid becomes false and [5, 7] is returned, giving the
                // combined text. The comparison looks only at the first two server ids.
                if (upgradeId != serverIds[0] && upgradeId != serverIds[1]) {
                    AgreementLog.LOG.e(TAG, "Maybe store response error data, upgrade id "
                            + "invalid.");
                    valid = false; // 保存数据出错，直接使用全部协议和隐私id
                    break;
                }
            }
            if (valid) {
                serverIds = upgradeIds; // 使用保存的更新id
            }
        } else {
            // With no saved ids, serverIds stays as the full list of agreement and privacy ids.
            AgreementLog.LOG.e(TAG, "Maybe store response empty data, upgrade id invalid.");
        }
        // Sorts whichever array was chosen, saved ids or server ids, before returning it; show
        // only reads element 0, and only when there is one id.
        Arrays.sort(serverIds);
        return serverIds;
    }

    /**
     * Stores into a static field shared by all instances; call it before show, because the next
     * getUpgradeIds call reads the value and then clears it.
     */
    public static void setLatestUpgradeIds(List<Integer> upgradeIds) {
        latestUpgradeIds = upgradeIds;
    }
}
