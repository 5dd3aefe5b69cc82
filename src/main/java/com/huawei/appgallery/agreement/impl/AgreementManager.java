/*
 * Implements the agreement service by delegating to the helper manager, IsFlagSP, the protocol
 * cache and tasks, and the terms activity. init must run first: it stores the context, installs
 * the helper and migrates the cache. Sign state lives in IsFlagSP keys that the clear methods
 * reset and getProtocolInfo reads back. The first dialog path registers a one-shot observer with
 * ProtocolTriger before it opens ShowTermsActivity. The result arrives through that observer and
 * goes on to the caller's handler.
 */
package com.huawei.appgallery.agreement.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appgallery.agreement.api.bean.AgreementInfoBean;
import com.huawei.appgallery.agreement.protocolImpl.bridge.ProtocolBridge;
import com.huawei.appgallery.agreement.protocolImpl.protocol.CheckNewAgreementShowTask;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolCacheManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl.ProtocolReportTask;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.activity.ShowTermsActivity;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolDialogObserver;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolTriger;
import com.huawei.appgallery.agreement.protocolImpl.utils.ApplicationWrapper;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

/**
 * Service interface realization, call service interface to realize function
 */

@ApiDefine(uri = IAgreementManager.class)
@Singleton
public class AgreementManager implements IAgreementManager {
    @Override
    public void init(Context context, AgreementHelper helper) {
        // The wrapper's context is set up first, because the cache work started below reads
        // IsFlagSP.
        ApplicationWrapper.init(context);
        // A null helper keeps the current one, so init still runs with the default.
        AgreementInfoManager.setHelper(helper);
        AgreementInfoManager.init();
    }

    @Override
    public boolean isAgreeLoclProtocol() {
        return ProtocolCacheManager.isAgreeLoclProtocol();
    }

    @Override
    public void clearOnlineSign() {
        // Clears the online sign data and also drops the plain agree key and both sign-time keys.
        IsFlagSP.getInstance().remove("account_service_zone");
        IsFlagSP.getInstance().remove("agree_online_protocol");
        IsFlagSP.getInstance().putBoolean("is_report_agree_global_protocol_succ", false);
        IsFlagSP.getInstance().putBoolean("is_sign_service_zone", false);
        IsFlagSP.getInstance().remove("language_service_zone");
        IsFlagSP.getInstance().remove("agree_protocol");
        IsFlagSP.getInstance().remove("sign_protocol_time");
        IsFlagSP.getInstance().remove("sign_protocol_time_long");
        // Setting this false stops a later init from migrating the old cache back over the cleared
        // state.
        IsFlagSP.getInstance().putBoolean("vaild_flag", false);
    }

    @Override
    public void clearAllSign(IAgreementReportTaskCallback reportCallback) {
        // The local sign flag is reset before the report task starts, so reads made while the task
        // runs already see "not signed".
        IsFlagSP.getInstance().putBoolean("is_sign_service_zone", false);

        // The task is built with false and receives the caller's callback, so the outcome reaches
        // the caller through that callback and not through a return value.
        ProtocolReportTask task = new ProtocolReportTask(false);
        task.setCallback(reportCallback);
        task.execute();
    }

    @Override
    public void showProtocolDialog(Activity activity, ProtocolHandler protocolHandler) {
        // The observer is registered before the activity starts so that a result is never produced
        // while no one is listening. The class name serves as its key.
        ProtocolTriger.getInstance().registerObserver(AgreementManager.class.getName(),
                getProtocolDialogObserver(protocolHandler));
        Intent intent = new Intent(activity, ShowTermsActivity.class);
        // The extra tells the terms activity which entry point opened it.
        intent.putExtra("call_from", "showProtocolDialog");
        activity.startActivity(intent);
    }

    private static ProtocolDialogObserver getProtocolDialogObserver(ProtocolHandler protocolHandler) {
        return new ProtocolDialogObserver() {

            @Override
            public void onDialogResult(int result, boolean agree) {
                // The observer removes itself before it forwards the result, so each registration
                // handles one answer. The int result is ignored and only agree is passed on.
                ProtocolTriger.getInstance().unregisterObserver(AgreementManager.class.getName());
                protocolHandler.agreeResult(agree);
            }
        };
    }

    @Override
    public void showProtocolDialog2(Activity activity, ProtocolHandler protocolHandler) {
        ProtocolBridge.showProtocol(activity, protocolHandler);
    }

    @Override
    public void dismissProtocolDialog(Activity activity) {
        ProtocolBridge.dismissProtocol(activity);
    }

    @Override
    public AgreementInfoBean getProtocolInfo() {
        // Keys that are missing read as empty strings or false, so before any sign the bean holds
        // empty zones, unreported, unsigned and no version.
        String protocolServiceZone = IsFlagSP.getInstance().
                getString("account_service_zone", "");
        String protocolLanguageZone = IsFlagSP.getInstance().
                getString("language_service_zone", "");
        boolean isSuccess = IsFlagSP.getInstance().
                getBoolean("is_report_agree_global_protocol_succ", false);
        boolean isSigned = IsFlagSP.getInstance().getBoolean("is_sign_service_zone", false);
        String agreedProtocolVersion = IsFlagSP.getInstance().
                getString("agree_online_protocol", "");
        return new AgreementInfoBean(protocolServiceZone, protocolLanguageZone, isSuccess,
                isSigned, agreedProtocolVersion);
    }

    @Override
    public void closeDialogActivity() {
        // Sends a local broadcast within this process. Only receivers registered for this action
        // react, and with none registered it does nothing.
        LocalBroadcastManager.getInstance(ApplicationWrapper.getInstance().getContext()).sendBroadcast(new Intent(
                "com.huawei.appmarket.close.tips.protocol"));
    }

    @Override
    public void agreeOnlineProtocol(String version) {
        ProtocolCacheManager.agreeOnlineProtocol(version);
    }

    @Override
    public void checkOnLineTerm(Activity activity, IAgreementCheckCallback
            callback, IAgreementUserSignCallback userSignCallback) {
        // Each call builds a new task with the activity and both callbacks and starts the global
        // check at once.
        new CheckNewAgreementShowTask(activity, callback, userSignCallback).showNewProtocolGlobal();
    }

}
