/*
 * Implements the agreement manager API as a singleton. Sign-state reads and writes go to
 * ProtocolCacheManager, and sign reports and follow-up queries run as tasks. Protocol dialogs are
 * shown either in place through ShowTermsDialog or as a separate sign or upgrade activity. The
 * static pendingAction is shared by all calls: PENDING_ACTION_UPGRADE diverts the show routines to
 * the upgrade activity, and each show routine resets it to none before showing. Activity results
 * come back through ProtocolTrigger to a DialogObserver keyed by the launching activity, which
 * forwards the choice to the caller's ProtocolHandler.
 */
package com.huawei.appgallery.agreementimpl.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreement.api.ui.IUpgradeActivityProtocol;
import com.huawei.appgallery.agreement.api.ui.TermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolDialogObserver;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolTrigger;
import com.huawei.appgallery.agreementimpl.impl.service.CheckNewAgreementShowTask;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolQueryTask;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolReportTask;
import com.huawei.appgallery.agreementimpl.impl.storage.AgreementHistoryManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.ui.ShowTermsDialog;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.agreement.Agreement;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.StringUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.hmf.services.ui.Launcher;
import com.huawei.hmf.services.ui.UIModule;
import com.huawei.secure.android.common.intent.SafeIntent;

@ApiDefine(uri = IAgreementManager.class)
@Singleton
public class AgreementManager implements IAgreementManager {
    /**
     * Values for pendingAction; 0 and 1 are also passed as the sign type in
     * showProtocolOrSignedDialog, where only 0 enables the already-signed skip.
     */
    public static final int PENDING_ACTION_NONE = 0;

    public static final int PENDING_ACTION_SIGN = 1;
    public static final int PENDING_ACTION_UPGRADE = 2;

    public static final String TAG = "AgreementManager";
    /**
     * Process-wide; set through setPendingAction, read by the show routines and
     * isNeedShowProtocol, and reset to none whenever a dialog is about to be shown.
     */
    public static int pendingAction = PENDING_ACTION_NONE;

    /**
     * Reads an int extra once. After reading, it overwrites the extra with defValue and sets the
     * intent back, so a second call for the same key returns the default. For example, view_type 2
     * reads as 2, then as 0 on the next call. A null intent returns defValue unchanged.
     */
    public static int getActivityParam(Activity activity, String key, int defValue) {
        int value = defValue;
        Intent intent = activity.getIntent();
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            value = safeIntent.getIntExtra(key, defValue);
            try {
                // 读取后将该参数重置为默认值
                intent.putExtra(key, defValue);
            } catch (Exception e) {
                AgreementLog.LOG.e(TAG, "putExtra exception = " + e);
            }
            activity.setIntent(intent);
        }
        return value;
    }

    public static int getServiceType(Activity activity) {
        return getActivityParam(activity, "service_type", 0);
    }

    public static int getViewType(Activity activity) {
        return getActivityParam(activity, "view_type", 0);
    }

    public static void setPendingAction(int val) {
        AgreementLog.LOG.i(TAG, "setPendingAction: " + pendingAction + " -> " + val);
        pendingAction = val;
    }

    /**
     * Dialog path behind the interceptor. If an upgrade is pending it diverts to the upgrade
     * activity. Otherwise it clears the pending action and answers true at once when
     * Agreement.isSigned, and only then shows ShowTermsDialog with a fresh TermsActivityProtocol.
     */
    private void doShowProtocolDialog(Activity activity, boolean signForUser, ProtocolHandler handler) {
        if (pendingAction == PENDING_ACTION_UPGRADE) {
            showUpgradeDialog(activity, handler);
            return;
        }
        setPendingAction(PENDING_ACTION_NONE);
        if (Agreement.isSigned()) {
            AgreementLog.LOG.i(TAG, "showProtocolDialog skipped, already signed");
            handler.agreeResult(true);
            return;
        }
        // Consumes the view_type extra from the activity intent, so each intent value is read only
        // once.
        final int viewType = getViewType(activity);
        ITermsActivityProtocol protocol = new TermsActivityProtocol();
        protocol.setViewType(viewType);
        protocol.setSignForUser(signForUser);
        ShowTermsDialog.showProtocol(activity, protocol, handler);
    }

    @Override
    public void checkOnLineTerm(Activity activity, IAgreementCheckCallback iAgreementCheckCallback,
        IAgreementUserSignCallback iAgreementUserSignCallback) {
        // The task receives both callbacks; this method only starts the online query and returns.
        CheckNewAgreementShowTask checkNewAgreementShowTask = new CheckNewAgreementShowTask(activity,
                iAgreementCheckCallback, iAgreementUserSignCallback);
        checkNewAgreementShowTask.queryOnlineProtocol();
    }

    @Override
    public void clearAllSign(@Nullable IAgreementReportTaskCallback callback) {
        // Local history is cleared first in both branches; logged-in users also get a server
        // report through reportSignResult(false), which itself marks the service stopped.
        new AgreementHistoryManager().onDisagree();
        if (UserSession.getInstance().isLoginSuccessful()) {
            reportSignResult(false, callback);
        } else {
            // Without login no report is sent, so the callback hears (false, false) at once.
            ProtocolCacheManager.setStoppedService(true);
            if (callback != null) {
                callback.onReportResult(false, false);
            }
        }
    }

    @Override
    public void clearOnlineSign() {
        // Does not call AgreementHistoryManager.onDisagree, unlike clearAllSign.
        ProtocolCacheManager.clear();
    }

    @Override
    public void closeDialogActivity() {
        ApplicationWrapper context = ApplicationWrapper.getInstance();
        // Sends the close action through LocalBroadcastHelper; this method does not check whether
        // any receiver is registered.
        LocalBroadcastHelper.getInstance(context.getContext())
            .sendBroadcast(new Intent("com.huawei.appmarket.close.tips.protocol"));
    }

    @Override
    public void dismissProtocolDialog(Activity activity) {
        ShowTermsDialog.dismissProtocol(activity);
    }

    @Override
    public int getSigningEntity() {
        return AgreementHomeCountryUtil.getSigningEntity();
    }

    @Override
    public void init(Context context, AgreementHelper agreementHelper) {
        // Should run before calls that use ApplicationWrapper or the helper; a null helper leaves
        // the current one, by default EmptyHelper, in place.
        ApplicationWrapper.init(context);
        AgreementInfoManager.setHelper(agreementHelper);
    }

    @Override
    public boolean isAgreeLoclProtocol() {
        return ProtocolCacheManager.isSignedForDevice();
    }

    @Override
    public boolean isNeedShowProtocol() {
        // True after setPendingAction set sign or upgrade and before any show routine reset it.
        return pendingAction != PENDING_ACTION_NONE;
    }

    @Override
    public boolean isSignedForDevice() {
        return ProtocolCacheManager.isSignedForDevice();
    }

    @Override
    public boolean isSignedForDeviceByOOBE() {
        return ProtocolCacheManager.isSignedForDeviceByOOBE();
    }

    @Override
    public boolean isSignedForUser() {
        return ProtocolCacheManager.isSignedForUser();
    }

    @Override
    public boolean isSupportAssociateAgreement() {
        return ProtocolCacheManager.isServerSupportAssociateAgreement();
    }

    @Override
    public void reportSignResult(boolean signed, @Nullable IAgreementReportTaskCallback callback) {
        // A refusal marks the service stopped before the report is sent, so local state changes
        // even if the report fails.
        if (!signed) {
            ProtocolCacheManager.setStoppedService(true);
        }
        final boolean isSign = signed;
        ProtocolReportTask apiTask = new ProtocolReportTask(isSign);
        // Forwards the raw result to the optional callback first. Then, only when signing was
        // reported and the server result is true, it starts a ProtocolQueryTask to query the
        // protocols again.
        apiTask.setCallback(new IAgreementReportTaskCallback() {
            @Override
            public void onReportResult(boolean success, boolean result) {
                if (callback != null) {
                    callback.onReportResult(success, result);
                }
                if (result && isSign) {
                    new ProtocolQueryTask().execute();
                }
            }
        });
        apiTask.execute();
    }

    @Override
    public void resetIsNeedShowProtocol() {
        setPendingAction(PENDING_ACTION_NONE);
    }

    @Override
    public void setSignedForDevice(String country, boolean isSigned) {
        ProtocolCacheManager.setSignedForDevice(country, isSigned);
    }

    @Override
    public void setSignedForDeviceByOOBE(String country, boolean isSigned) {
        ProtocolCacheManager.setSignedForDeviceByOOBE(country, isSigned);
    }

    @Override
    public void setSignedForUser(String country, boolean isSigned) {
        ProtocolCacheManager.setSignedForUser(country, isSigned);
    }

    public void showPrivacyDialog(Activity activity, ProtocolHandler protocolHandler) {
        // Sign type PENDING_ACTION_SIGN turns off the already-signed skip, so the sign activity
        // opens for the user even when Agreement.isSigned is true; a pending upgrade still takes
        // precedence.
        showProtocolOrSignedDialog(activity, true, protocolHandler, PENDING_ACTION_SIGN);
    }

    @Override
    public void showProtocolDialog(Activity activity, ProtocolHandler protocolHandler) {
        // Same as the three-argument form with signForUser false, so it goes through the helper's
        // interceptor.
        showProtocolDialog(activity, false, protocolHandler);
    }

    @Override
    public void showProtocolDialog2(Activity activity, ProtocolHandler protocolHandler) {
        showProtocolDialog2(activity, false, protocolHandler);
    }

    @Override
    public void showUpgradeDialog(Activity activity, ProtocolHandler protocolHandler) {
        // Clears pendingAction even when returning early, so a pending upgrade is consumed once
        // this runs.
        setPendingAction(PENDING_ACTION_NONE);
        if (Agreement.isSigned()) {
            AgreementLog.LOG.i(TAG, "showUpgradeDialog skipped, already signed");
            protocolHandler.agreeResult(true);
            return;
        }
        // The key is the class name plus the activity hash code, so repeated calls from the same
        // activity use the same key; it is passed to the activity as its dialog id and matched in
        // DialogObserver.
        final String uniqueKey = AgreementManager.class.getName() + activity.hashCode();
        ProtocolTrigger.getInstance()
            .registerObserver(uniqueKey, new DialogObserver(protocolHandler, uniqueKey));
        UIModule createUIModule = HmfUtils.createUIModule("Agreement",
            "AgreementUpgradeActivity");
        // These two reads consume view_type and service_type from the activity intent.
        int viewType = getViewType(activity);
        int serviceType = getServiceType(activity);
        IUpgradeActivityProtocol protocolResult = (IUpgradeActivityProtocol) createUIModule.createProtocol();
        protocolResult.setViewType(viewType);
        protocolResult.setServiceType(serviceType);
        protocolResult.setDialogId(uniqueKey);
        Launcher.getLauncher().startActivity(activity, createUIModule);
    }

    /**
     * 显示协议弹窗
     * @param activity 当前的activity
     * @param signForUser 是否为用户签署
     * @param handler 协议结果回调
     */
    @Override
    public void showProtocolDialog(final Activity activity, final boolean signForUser, final ProtocolHandler handler) {
        // The helper decides first: flag 1 answers false without any dialog, and any other flag
        // continues to doShowProtocolDialog. With EmptyHelper installed, interceptShowProtocol
        // never calls the lambda, so the handler gets no answer.
        AgreementInfoManager.getHelper().interceptShowProtocol(activity, (flag, signingEntity) -> {
            AgreementLog.LOG.i(TAG, "showProtocolDialog afterIntercept, flag = " + flag
                    + ", signingEntity = " + signingEntity);
            if (flag != 1) {
                doShowProtocolDialog(activity, signForUser, handler);
            } else {
                handler.agreeResult(false);
            }
        });
    }

    @Override
    public void showProtocolDialog2(Activity activity, boolean signForUser, ProtocolHandler handler) {
        // Uses PENDING_ACTION_NONE, value 0, as the sign type, which keeps the already-signed
        // skip.
        showProtocolOrSignedDialog(activity, signForUser, handler, PENDING_ACTION_NONE);
    }

    /**
     * Activity counterpart of doShowProtocolDialog with the same upgrade diversion and reset. The
     * skip for an existing signature applies only when signType is 0, and the result comes back
     * through a DialogObserver.
     */
    private void showProtocolOrSignedDialog(Activity activity, boolean signForUser, ProtocolHandler handler,
                                            int signType) {
        if (pendingAction == PENDING_ACTION_UPGRADE) {
            showUpgradeDialog(activity, handler);
            return;
        }
        setPendingAction(PENDING_ACTION_NONE);
        if (signType == 0 && Agreement.isSigned()) {
            AgreementLog.LOG.i(TAG, "showProtocolDialog2 skipped, already signed");
            handler.agreeResult(true);
            return;
        }
        String uniqueKey = AgreementManager.class.getName() + activity.hashCode();
        ProtocolTrigger.getInstance().registerObserver(uniqueKey, new DialogObserver(handler, uniqueKey));
        UIModule module = HmfUtils.createUIModule("Agreement", "AgreementSignActivity");
        int viewType = getViewType(activity);
        ITermsActivityProtocol protocol = (ITermsActivityProtocol) module.createProtocol();
        protocol.setSignType(signType);
        protocol.setViewType(viewType);
        protocol.setSignForUser(signForUser);
        protocol.setDialogId(uniqueKey);
        Launcher.getLauncher().startActivity(activity, module);
    }

    /**
     * Links one ProtocolTrigger key to one ProtocolHandler and unregisters that key before calling
     * the handler.
     */
    public static class DialogObserver implements ProtocolDialogObserver {
        public ProtocolHandler protocolHandler;
        public String observerKey;

        private DialogObserver(ProtocolHandler handler, String key) {
            protocolHandler = handler;
            observerKey = key;
        }

        @Override
        public void onDialogResult(@Nullable String dialogId, int selType, boolean agreeSign) {
            AgreementLog.LOG.i(TAG, "onDialogResult,  dialogId = " + dialogId
                    + " observerKey = " + observerKey
                    + " action = " + selType
                    + " result = " + agreeSign);
            // Results for other dialogs, or with no id, are ignored and leave the observer
            // registered; selType is only logged.
            if (StringUtils.isEmpty(dialogId) || !dialogId.equals(observerKey)) {
                return;
            }
            ProtocolTrigger.getInstance().unregisterObserver(dialogId);
            protocolHandler.agreeResult(agreeSign);
        }
    }
}
