/*
 * Builds and shows a notice that an agreement has changed, using a layout with two text views: a
 * main sentence and a follow-up text that ProtocolDialog renders. When the home country is "CN",
 * the content depends on the dash-separated id list given to the constructor: one id names a
 * single agreement, and two ids name both. Elsewhere the ids are ignored and both names are always
 * used. Agree reports true to procResult, while cancel or closing the dialog reports false.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.bridge.ProtocolBridge;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolTextParams;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreement.protocolImpl.utils.ApplicationWrapper;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.StringUtils;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.BaseAlertDialogEx;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.DialogUtil;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.ICloseDlgListener;

/**
 * dialog when the protocol is updated
 */
public class ProtocolUpgradeDialog extends ProtocolDialogBase {
    private static final String TAG = "ProtocolUpgradeDialog";

    /**
     * Dash-separated agreement type ids, for example "5-7"; read only on the CN path, and null
     * when the one-argument constructor is used.
     */
    private String mIds;

    /**
     * Shared by the dialog's buttons; the neutral button is ignored, so only confirm and cancel
     * produce a result.
     */
    private class ProtocolDialogClickListener implements BaseAlertDialogClickListener {

        @Override
        public void performConfirm() {
            procResult(true);
        }

        @Override
        public void performNeutral() {
            //do not care neutral button
        }

        @Override
        public void performCancel() {
            procResult(false);
        }
    }

    public ProtocolUpgradeDialog(IProtocolDlgClickListener iProtocolDlgClickListener) {
        super(Type.PROTOCOL_UPGRADE, iProtocolDlgClickListener);
    }

    public ProtocolUpgradeDialog(IProtocolDlgClickListener iProtocolDlgClickListener, String ids) {
        super(Type.PROTOCOL_UPGRADE, iProtocolDlgClickListener);
        mIds = ids;
    }

    @Override
    public void show(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.c_protocol_global_dialog, null);
        TextView protocolTextView = (TextView) contentView.findViewById(R.id.protocol_text1);
        TextView protocolMoreTextView = (TextView) contentView.findViewById(R.id.protocol_text2);
        String dialogTitle;
        String moreContent;
        String protocolName;
        BaseAlertDialogEx updateAlertDialog;
        // Both agreement names are read up front because the two-id path, the overseas path and
        // the ProtocolTextParams below all use them.
        AgreementStringBean agreementStringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        String userPrivacy = agreementStringBean.getAgreementName();
        String appPrivacy = agreementStringBean.getPrivacyName();
        // On this path each failed check logs or simply returns before any dialog is created, so
        // no result reaches procResult.
        if ("CN".equalsIgnoreCase(HomeCountryUtils.getHomeCountry())) {
            setDialogPadding(contentView);
            if (StringUtils.isBlank(mIds)) {
                AgreementLog.LOG.w(TAG, "mIds error");
                return;
            }
            // split drops trailing empty strings, so "5" gives one part, "5-7" gives two, and "-"
            // gives an empty array, which the size check below catches.
            String[] idString = mIds.split("-");
            int protocolSize = idString.length;
            int protocolId;
            if (protocolSize <= 0) {
                AgreementLog.LOG.w(TAG, "protocolSize error");
                return;
            }
            // In the two-part case the id values are not parsed, and the text always uses the
            // agreement name and the privacy name. Three or more parts are rejected.
            switch (protocolSize) {
                case 1:
                    // parseId returns 0 for non-numeric input such as "x", so 0 is treated as
                    // invalid here, and so is a literal "0".
                    protocolId = parseId(idString[0]);
                    if (protocolId == 0) {
                        AgreementLog.LOG.e(TAG, " protocolId zero ");
                        return;
                    } else {
                        // Both lookups return null when the id matches neither agreement type
                        // resource, which ends show without a dialog.
                        protocolName = getProtocolNameById(protocolId);
                        if (StringUtils.isBlank(protocolName)) {
                            return;
                        }
                        dialogTitle = getDialogTitleById(protocolId);
                        if (StringUtils.isBlank(dialogTitle)) {
                            return;
                        }
                        protocolTextView.setText(activity.getString(R.string.c_hispace_global_protocol_update_content_first_one_param,
                                protocolName));
                        moreContent = activity.getString(R.string.c_hispace_more_description_one_param, protocolName);
                        updateAlertDialog = BaseAlertDialogEx.newInstance(dialogTitle);
                    }
                    break;
                case 2:
                    protocolTextView.setText(activity.getString(R.string.c_hispace_global_protocol_update_content_first_two_param,
                            userPrivacy, appPrivacy));
                    moreContent = activity.getString(R.string.c_hispace_more_description_two_param,
                            userPrivacy, appPrivacy);
                    updateAlertDialog = BaseAlertDialogEx.newInstance(activity.getString(R.string.c_protocol_change_notification_with_param));
                    break;
                default:
                    AgreementLog.LOG.w(TAG, "protocolSize error");
                    return;
            }
        } else {
            appPrivacy = agreementStringBean.getPrivacyName();
            protocolTextView.setText(activity.getString(R.string.c_hispace_global_protocol_update, userPrivacy, appPrivacy));
            moreContent = activity.getString(R.string.c_hispace_global_protocol_agree_latest_new, userPrivacy, appPrivacy);
            updateAlertDialog = BaseAlertDialogEx.newInstance(activity.getString(R.string.c_protocol_change_notification_with_param));
        }
        // -1: positive button, -2: negative button
        updateAlertDialog.setButtonText(-1, activity.getString(R.string.c_protocol_agree_btn));
        updateAlertDialog.setButtonText(-2, activity.getString(R.string.c_exit_cancel));
        // ProtocolDialog renders the follow-up text with both names, even on the single-agreement
        // path where moreContent mentions only one.
        ProtocolTextParams protocolTextParams = new ProtocolTextParams(userPrivacy, appPrivacy);
        ProtocolDialog.getInstance().showProtocolUpgradeText(activity, protocolMoreTextView, moreContent, protocolTextParams);
        updateAlertDialog.addCenterView(contentView);
        // The listeners are attached after show. Closing the dialog is treated the same as cancel
        // and reports false.
        updateAlertDialog.show(activity, "CheckNewAgreementShowTask");
        updateAlertDialog.setICloseDlgListener(new ICloseDlgListener() {
            @Override
            public void onCloseDlg() {
                procResult(false);
            }
        });
        updateAlertDialog.setOnclickListener(new ProtocolDialogClickListener());
    }

    /**
     * Reads the Activity from the view's context, which is the activity the layout was inflated
     * from in show. Any exception, such as a failed cast, is logged and the padding is left as it
     * was.
     */
    private void setDialogPadding(View contentView) {
        try {
            Activity activity = (Activity) contentView.getContext();
            int padding = DialogUtil.getDilaogPadding(activity);
            contentView.setPadding(padding, 0, padding, 0);
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, e.toString());
        }
    }

    /**
     * Returns the parsed integer, or 0 when the text is not a valid int, for example "12a" or a
     * value beyond the int range.
     */
    private int parseId(String id) {
        int result = 0;
        try {
            result = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            AgreementLog.LOG.e(TAG, " NumberFormatException ");
        }
        return result;
    }

    /**
     * Compares the id with the two agreement type integers in resources and returns the matching
     * change title, or null for any other id.
     */
    private String getDialogTitleById(int id) {
        String result = null;
        Context context = ApplicationWrapper.getInstance().getContext();
        if (context.getResources().getInteger(R.integer.ac_agreementservice_agrtype_user_protocol) == id) {
            result = context.getString(R.string.c_user_protocol_change_title);
        } else if (context.getResources().getInteger(R.integer.ac_agreementservice_agrtype_app_privacy) == id) {
            result = context.getString(R.string.c_user_privacy_change_title);
        } else {
            AgreementLog.LOG.e(TAG, " id invalide.");
        }

        return result;
    }

    /**
     * Uses the same matching as getDialogTitleById, but returns the agreement or privacy name from
     * the current AgreementStringBean instead of a title.
     */
    private String getProtocolNameById(int id) {
        String result = null;
        Context context = ApplicationWrapper.getInstance().getContext();
        AgreementStringBean agreementStringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        if (context.getResources().getInteger(R.integer.ac_agreementservice_agrtype_user_protocol) == id) {
            result = agreementStringBean.getAgreementName();
        } else if (context.getResources().getInteger(R.integer.ac_agreementservice_agrtype_app_privacy) == id) {
            result = agreementStringBean.getPrivacyName();
        } else {
            AgreementLog.LOG.e(TAG, " id invalide.");
        }
        return result;
    }

    /**
     * Closes the dialog through ProtocolBridge.dismissProtocol, the same call that
     * ProtocolTermsDialog uses.
     */
    public void dismiss(Activity activity) {
        ProtocolBridge.dismissProtocol(activity);
    }
}
