/*
 * Implements ProtocolApi so that agreement handling does nothing: every dialog, online check,
 * sign-clearing and close method has an empty body and never calls the callbacks it is given, and
 * both agreement queries report true. Callers therefore treat the user as having agreed, and no
 * protocol screen is shown.
 */
package com.huawei.fastapp.app.card.model;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appmarket.framework.startevents.protocol.AgreementCallbacks;
import com.huawei.appmarket.framework.startevents.protocol.ProtocolApi;

/**
 * NoOpAgreementHandler.
 */
public class NoOpAgreementHandler implements ProtocolApi {
    @Override
    public void dismissProtocol(Activity activity) {

    }

    /**
     * Neither callback is invoked, so code that waits on them for a result will not receive one.
     */
    @Override
    public void checkOnlineTerm(Activity activity, IAgreementCheckCallback iAgreementCheckCallback,
                                IAgreementUserSignCallback iAgreementUserSignCallback) {

    }

    @Override
    public void showProtocolDialog3(Activity activity, AgreementCallbacks.ResultCallback2 userAgreementResultCallback) {

    }

    @Override
    public void showProtocolDialogWithFlag(Activity activity, boolean showLocalDialog,
                                           AgreementCallbacks.ResultCallback2 userAgreementResultCallback) {

    }

    @Override
    public void clearAllSign2(IAgreementReportTaskCallback iAgreementReportTaskCallback) {

    }

    @Override
    public boolean isAgreed() {
        // Always true, whatever clearSignState or clearAllSign2 were called before, since those
        // keep no state.
        return true;
    }

    @Override
    public void showProtocolDialog22(Activity activity, AgreementCallbacks.ResultCallback2 userAgreementResultCallback) {

    }

    @Override
    public boolean isLocalProtocolAgreed() {
        return true;
    }

    @Override
    public void clearSignState() {

    }

    @Override
    public void closeDialog() {

    }
}
