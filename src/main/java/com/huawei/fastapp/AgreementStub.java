/*
 * Implements AgreementApi with no real agreement flow. Both boolean queries report whether
 * ProtocolUtils.INSTANCE has the protocol accepted. Every dialog, sign-clearing and online-check
 * method is empty, so no UI is shown and no callback passed in is ever invoked.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;

public class AgreementStub implements AgreementApi {

    @Override
    public boolean isAgreed() {
        return ProtocolUtils.INSTANCE.isProtocolAccepted();
    }

    /**
     * Returns at once without calling the callback, so a caller that waits on the callback to
     * continue is not resumed here.
     */
    @Override
    public void showAgreement(Activity activity, UserAgreementHolder.AgreementCallback callback) {

    }

    @Override
    public void closeDialogActivity() {

    }

    @Override
    public void showPrivacyDialog(Activity activity, UserAgreementHolder.AgreementCallback callback) {

    }

    @Override
    public void showSignDialog(Activity activity, boolean isFirstSign, UserAgreementHolder.AgreementCallback callback) {

    }

    @Override
    public void showRevokeDialog(Activity activity, boolean useless, UserAgreementHolder.AgreementCallback callback) {

    }

    @Override
    public void showTermsDialog(Activity activity) {

    }

    @Override
    public void clearOnlineSign() {

    }

    @Override
    public void clearAllSign(IAgreementReportTaskCallback callback) {

    }

    @Override
    public boolean isOnlineSignRequired() {
        return ProtocolUtils.INSTANCE.isProtocolAccepted();
    }

    @Override
    public void checkOnLineTerm(Activity activity, IAgreementCheckCallback checkCallback,
                                IAgreementUserSignCallback userSignCallback) {

    }

}
