/*
 * Declares the agreement module's API: queries for the sign state, clearing of signs, an online
 * term check and dialogs for signing, revoking, privacy and terms. The @DefaultImpl annotation
 * binds the interface to AgreementApiImpl as its default implementation. Dialog methods take the
 * host Activity, and most report their outcome through a UserAgreementHolder.AgreementCallback.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Agreement API.
 */
@DefaultImpl(AgreementApiImpl.class)
public interface AgreementApi extends IApi {
    void closeDialogActivity();

    boolean isAgreed();

    boolean isOnlineSignRequired();

    void clearOnlineSign();

    /**
     * Clearing is reported back through the given report-task callback, not through a return
     * value.
     */
    void clearAllSign(IAgreementReportTaskCallback iAgreementReportTaskCallBack);

    void showSignDialog(Activity activity, boolean silent, UserAgreementHolder.AgreementCallback agreementCallback);

    void showRevokeDialog(Activity activity, boolean signStatusChanged, UserAgreementHolder.AgreementCallback agreementCallback);

    /**
     * The check's outcome and the user's sign each come back through their own callback.
     */
    void checkOnLineTerm(Activity activity, IAgreementCheckCallback IAgreementCheckCallBack, IAgreementUserSignCallback IAgreementUserSignCallBack);

    void showPrivacyDialog(Activity activity, UserAgreementHolder.AgreementCallback agreementCallback);

    void showTermsDialog(Activity activity);

    void showAgreement(Activity activity, UserAgreementHolder.AgreementCallback agreementCallback);
}
