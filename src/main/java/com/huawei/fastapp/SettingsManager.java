/*
 * Lazily created singleton whose methods each forward one call to the agreement API found through
 * InterfaceBusManager. The calls cover online terms checks, the terms, privacy, revoke, sign and
 * agreement dialogs, and clearing of signing records. It keeps no state of its own and looks the
 * API up again on every call. Several method names here differ from the API methods they call, so
 * the forwarded call shows what each one does.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

public class SettingsManager {
    public static SettingsManager instance;
    public static final Object LOCK = new Object();
    /**
     * Key strings declared here but not read by any method in this class.
     */
    public static final String PRIVACY_VERSION_CODE_KEY = "privacy_lastest_version_code";
    public static final String PROTOCOL_VERSION_CODE_KEY = "protocol_lastest_version_code";

    /**
     * Both the check and the creation run under LOCK, so concurrent callers through this method
     * share one instance.
     */
    public static SettingsManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SettingsManager();
            }
            return instance;
        }
    }

    public void checkOnlineTerms(Activity activity, IAgreementCheckCallback checkCallback, IAgreementUserSignCallback userSignCallback) {
        InterfaceBusManager.callMethod(AgreementApi.class).checkOnLineTerm(activity, checkCallback, userSignCallback);
    }

    /**
     * Forwards to showTermsDialog, not to the API's showSignDialog.
     */
    public void showSignDialog(Activity activity) {
        InterfaceBusManager.callMethod(AgreementApi.class).showTermsDialog(activity);
    }

    /**
     * Returns the API's isOnlineSignRequired value unchanged.
     */
    public boolean isTermsAccepted() {
        return InterfaceBusManager.callMethod(AgreementApi.class).isOnlineSignRequired();
    }

    public boolean isAgreementSigned() {
        return InterfaceBusManager.callMethod(AgreementApi.class).isAgreed();
    }

    /**
     * Opens the privacy dialog through showPrivacyDialog; the outcome arrives through callback.
     */
    public void requestSignStatus(Activity activity, UserAgreementHolder.AgreementCallback callback) {
        InterfaceBusManager.callMethod(AgreementApi.class).showPrivacyDialog(activity, callback);
    }

    /**
     * Forwards to showRevokeDialog, passing isAccepted through.
     */
    public void signAgreementWithCallback(Activity activity, boolean isAccepted, UserAgreementHolder.AgreementCallback callback) {
        InterfaceBusManager.callMethod(AgreementApi.class).showRevokeDialog(activity, isAccepted, callback);
    }

    /**
     * Forwards to showAgreement.
     */
    public void requestUserSign(Activity activity, UserAgreementHolder.AgreementCallback callback) {
        InterfaceBusManager.callMethod(AgreementApi.class).showAgreement(activity, callback);
    }

    /**
     * Forwards to showSignDialog with isAccepted, unlike showSignDialog in this class, which calls
     * showTermsDialog.
     */
    public void checkAgreementUpdate(Activity activity, boolean isAccepted, UserAgreementHolder.AgreementCallback callback) {
        InterfaceBusManager.callMethod(AgreementApi.class).showSignDialog(activity, isAccepted, callback);
    }

    public void clearOnlineSign2() {
        InterfaceBusManager.callMethod(AgreementApi.class).clearOnlineSign();
    }

    public void closeDialogActivity2() {

        InterfaceBusManager.callMethod(AgreementApi.class).closeDialogActivity();
    }

    /**
     * Clears all signing records through the API, passing reportTaskCallback through unchanged.
     */
    public void clearAllSign2(IAgreementReportTaskCallback reportTaskCallback) {

        InterfaceBusManager.callMethod(AgreementApi.class).clearAllSign(reportTaskCallback);
    }

}
