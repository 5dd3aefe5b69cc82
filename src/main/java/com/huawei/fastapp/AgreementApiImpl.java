/*
 * Implements AgreementApi by forwarding every call to the IAgreementManager from
 * AgreementManagerHolder; the class keeps no state of its own. Dialog results reach the caller
 * through a method reference to its callback's agreeResult. The terms dialog is the exception: its
 * result is only logged.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;

/**
 * The agreement API's default implementation, used until the program registers another one: the
 * store's agreement manager does the work, and its dialogs answer the given callbacks.
 */
public class AgreementApiImpl implements AgreementApi {
    /**
     * The manager is fetched from the holder on every call rather than kept in a field.
     */
    private static IAgreementManager manager() {
        return AgreementManagerHolder.getAgreementManager();
    }

    @Override
    public void closeDialogActivity() {
        manager().closeDialogActivity();
    }

    @Override
    public boolean isAgreed() {
        return manager().isAgreeLoclProtocol();
    }

    @Override
    public boolean isOnlineSignRequired() {
        return manager().isNeedShowProtocol();
    }

    @Override
    public void clearOnlineSign() {
        manager().clearOnlineSign();
    }

    @Override
    public void clearAllSign(IAgreementReportTaskCallback callback) {
        manager().clearAllSign(callback);
    }

    @Override
    public void showSignDialog(Activity activity, boolean silent, UserAgreementHolder.AgreementCallback callback) {
        // The method reference is bound when this line runs, so a null callback throws
        // NullPointerException before the dialog is requested.
        manager().showProtocolDialog(activity, callback::agreeResult);
    }

    @Override
    public void showRevokeDialog(Activity activity, boolean signStatusChanged, UserAgreementHolder.AgreementCallback callback) {
        // The revoke request goes to the manager's showUpgradeDialog, with the same result adapter
        // as the sign dialog.
        manager().showUpgradeDialog(activity, callback::agreeResult);
    }

    @Override
    public void checkOnLineTerm(Activity activity, IAgreementCheckCallback checkCallback,
                                IAgreementUserSignCallback userSignCallback) {
        manager().checkOnLineTerm(activity, checkCallback, userSignCallback);
    }

    @Override
    public void showPrivacyDialog(Activity activity, UserAgreementHolder.AgreementCallback callback) {
        // The privacy and terms dialogs use showProtocolDialog2, while the sign and agreement
        // dialogs use showProtocolDialog.
        manager().showProtocolDialog2(activity, callback::agreeResult);
    }

    @Override
    public void showTermsDialog(Activity activity) {
        manager().showProtocolDialog2(activity, agree -> AppLogger.info("AgreementApiImpl", "terms agreed: " + agree));
    }

    @Override
    public void showAgreement(Activity activity, UserAgreementHolder.AgreementCallback callback) {
        manager().showProtocolDialog(activity, callback::agreeResult);
    }
}
