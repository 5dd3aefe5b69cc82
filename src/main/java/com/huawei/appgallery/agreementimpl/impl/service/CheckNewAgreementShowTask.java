/*
 * Runs the agreement check for an activity: it queries the online state, then, for each outcome
 * (signed, not signed, upgrade needed or query error), updates the ProtocolCacheManager flags,
 * notifies the query callback, and may launch the sign or upgrade page through an HMF UI module.
 * Before it launches a page, it registers itself with ProtocolTrigger under observerKey and passes
 * that key as the page's dialog id; the page's answer then comes back through onDialogResult,
 * which either retries the query or stores the result and notifies the sign callback.
 * mHomeCountry, captured when a query starts, keys the cache writes and is compared in onSigned to
 * detect a country change, which restarts the query. queryOnlineProtocol is the entry point.
 */
package com.huawei.appgallery.agreementimpl.impl.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreement.api.ui.IUpgradeActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl.ProtocolUpgradeDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolDialogObserver;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolTrigger;
import com.huawei.appgallery.agreementimpl.impl.storage.AgreementHistoryManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.ui.ShowTermsActivity;
import com.huawei.appgallery.agreementimpl.ui.ShowUpgradeActivity;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.fastapp.AgDetailLauncher;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.hmf.services.ui.Launcher;
import com.huawei.hmf.services.ui.UIModule;

import java.util.List;

/**
 * 显示签署页和升级页的任务管理类，检查签署结果触发query，根据query结果触发显示签署页和升级页
 * 查询任务结果回调
 */
public class CheckNewAgreementShowTask implements QueryTaskCallback, ProtocolDialogObserver {
    public static final String TAG = "CheckNewAgreementShowTask";

    public final Activity mActivity;
    public final IAgreementCheckCallback mQueryCallback;
    public final IAgreementUserSignCallback mSignCallback;

    /**
     * Set only in query(), so it is null until the first query runs; onSigned then finds it
     * unequal to the current country and queries again.
     */
    public String mHomeCountry;
    /**
     * Also passed to launched pages as their dialog id, so onDialogResult can accept only results
     * that carry this exact string.
     */
    public String observerKey;


    public CheckNewAgreementShowTask(Activity activity, IAgreementCheckCallback queryCallback,
                                      IAgreementUserSignCallback signCallback) {
        observerKey = ProtocolTrigger.getObserverKey(this);
        mActivity = activity;
        mQueryCallback = queryCallback;
        mSignCallback = signCallback;
    }

    @Nullable
    public static ComponentName getTopActivity(Context context) {
        if (context == null) {
            AgreementLog.LOG.e(TAG, "getTopActivity, context is null");
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!ListUtils.isEmpty(runningTaskInfos)) {
            return runningTaskInfos.get(0).topActivity;
        }
        return null;
    }

    private void query() {
        // The country is captured before the task starts, so the result callbacks can compare it
        // against the country at the time the answer arrives.
        mHomeCountry = AgreementHomeCountryUtil.getHomeCountry();
        ProtocolQueryTask task = new ProtocolQueryTask();
        task.setCallback(this);
        task.execute();
    }

    @Override
    public void onDialogResult(@Nullable String dialogId, int action, boolean result) {
        AgreementLog.LOG.i(TAG, "onDialogResult, "
            + " dialogId = " + dialogId + " observerKey = " + observerKey
            + " action = " + action + " result = " + result);
        // Results with a null, empty or different dialog id belong to another observer and are
        // ignored.
        if (StringUtils.isEmpty(dialogId) || !dialogId.equals(observerKey)) {
            return;
        }
        ProtocolTrigger.getInstance().unregisterObserver(TAG + hashCode());
        AgreementLog.LOG.i(TAG, "onDialogResult, action: " + action + ", result: " + result);
        // An ERROR-type result with true means the user chose to retry: the query is run again and
        // no cache flag or sign callback is touched.
        if (action == ProtocolDialogBase.Type.ERROR.ordinal() && result) {
            AgreementLog.LOG.i(TAG, "query again, user retry.");
            query();// 重试查询
            return;
        }
        // Any other result sets both the device and the user flags to the same value for the
        // captured country.
        ProtocolCacheManager.setSignedForDevice(mHomeCountry, result);
        ProtocolCacheManager.setSignedForUser(mHomeCountry, result);
        if (mSignCallback != null) {
            AgreementLog.LOG.i(TAG, "onDialogResult, fire signCallback: " + result);
            mSignCallback.onCheckResult(result);
        }
    }

    /**
     * 查询失败回调
     */
    @Override
    public void onError() {
        // A failed query falls back to the cached state: a user signature that passes the
        // sign-time check is treated as a local, non-query "signed" result, and anything else as
        // "not signed" with sign type 0.
        boolean isSignedForUserCheckSignTime = ProtocolCacheManager.isSignedForUserCheckSignTime();
        AgreementLog.LOG.i(TAG, "onError, isSignedForUserCheckSignTime: " + isSignedForUserCheckSignTime
            + ", Activity: " + mActivity);
        if (isSignedForUserCheckSignTime) {
            onSigned(false);
        } else {
            onNotSigned(0);
        }
    }

    /**
     * 查询成功回调
     *
     * @param signType 签署类型
     */
    @Override
    public void onNotSigned(int signType) {
        AgreementLog.LOG.i(TAG, "onNotSigned, Activity: " + mActivity);
        // The user flag and the stored report result are cleared, and the query callback is
        // notified, before the activity check, so the callback fires even when no page can be
        // shown.
        ProtocolCacheManager.setSignedForUser(mHomeCountry, false);
        ProtocolCacheManager.setReportResult(null);// 清空上报结果
        AgreementManager.setPendingAction(1);
        mQueryCallback.onNotSign(mActivity);
        if (AgDetailLauncher.isInvalid(mActivity)) {
            // Activity不可用，不显示页面
            return;
        }

        ComponentName topActivity = getTopActivity(mActivity);
        // If the sign page is already on top, nothing is launched and the observer is not
        // registered for this call.
        if (topActivity != null && StringUtils.isEqual(topActivity.getClassName(), ShowTermsActivity.class.getName())) {
            // 页面已经显示，不再显示
            AgreementLog.LOG.i(TAG, "onNotSigned, already show, Activity: " + mActivity);
            return;
        }

        // The observer is registered before the launch so that the page's result, sent under this
        // key, can reach onDialogResult.
        ProtocolTrigger.getInstance().registerObserver(observerKey, this);
        // 启动签署页面
        UIModule signModule = HmfUtils.createUIModule("Agreement", "AgreementSignActivity");
        ITermsActivityProtocol protocol = (ITermsActivityProtocol) signModule.createProtocol();
        int viewType = AgreementManager.getViewType(mActivity);
        // The dialog id is the same observerKey that onDialogResult requires, which links the page
        // back to this task.
        String protocolDialogId = observerKey;
        protocol.setViewType(viewType);
        protocol.setSignType(signType);
        protocol.setDialogId(protocolDialogId);
        protocol.setSignForUser(true);

        Launcher.getLauncher().startActivity(mActivity, signModule);
    }

    /**
     * 查询成功回调
     *
     * @param isQueryResult 是否查询结果
     */
    @Override
    public void onSigned(boolean isQueryResult) {
        AgreementLog.LOG.i(TAG, "onSigned, isQueryResult: " + isQueryResult + ", Activity: " + mActivity);

        String homeCountry = AgreementHomeCountryUtil.getHomeCountry();
        // For example, if the query started under country A and the current country is now B, the
        // query is restarted and the query callback is not notified for this result.
        if (!homeCountry.equals(mHomeCountry)) {
            AgreementLog.LOG.i(TAG, "query again, country is changed: " + mHomeCountry + " -> " + homeCountry);
            query();// 重试查询
            return;
        }

        // The device flag is checked before it is set below; reversing the order would make the
        // check always false, and the agreement would never be recorded.
        if (isQueryResult && !ProtocolCacheManager.isSignedForDevice()) {
            // 设备级尚未签署时记录同意
            new AgreementHistoryManager().onAgree();
        }
        ProtocolCacheManager.setSignedForDevice(mHomeCountry, true);
        // The local fallback from onError sets only the device flag; the user flag is left as it
        // was.
        if (isQueryResult) {// 非查询结果的本地更新，不置为已登录态签署
            ProtocolCacheManager.setSignedForUser(mHomeCountry, true);
        }
        // 发送用户已同意协议的事件。
        mQueryCallback.onSign(mActivity);
    }

    /**
     * 查询成功回调
     *
     * @param signType    签署类型
     * @param upgradeList 需升级的协议项
     */
    @Override
    public void onUpgrade(int signType, @NonNull List<Integer> upgradeList) {
        AgreementLog.LOG.i(TAG, "onUpgrade, Activity: " + mActivity + ", upgradeList = " + upgradeList);
        // The ids to upgrade are stored for the upgrade dialog to read; pending action 2 marks the
        // upgrade case, as 1 marks the sign case.
        ProtocolUpgradeDialog.setLatestUpgradeIds(upgradeList);
        ProtocolCacheManager.setSignedForUser(mHomeCountry, false);
        ProtocolCacheManager.setReportResult(null);// 清空上报结果
        AgreementManager.setPendingAction(2);
        mQueryCallback.onUpgrade(mActivity);
        if (AgDetailLauncher.isInvalid(mActivity)) {
            // Activity不可用，不显示页面
            return;
        }

        ComponentName topActivity = getTopActivity(mActivity);
        if (topActivity != null && StringUtils.isEqual(topActivity.getClassName(), ShowUpgradeActivity.class.getName())) {
            // 页面已经显示，不再显示
            AgreementLog.LOG.i(TAG, "onUpgrade, already show, Activity: " + mActivity + ", upgradeList = " + upgradeList);
            return;
        }

        ProtocolTrigger.getInstance().registerObserver(observerKey, this);
        // 启动升级页面
        UIModule signModule = HmfUtils.createUIModule("Agreement", "AgreementUpgradeActivity");
        IUpgradeActivityProtocol protocol = (IUpgradeActivityProtocol) signModule.createProtocol();
        int viewType = AgreementManager.getViewType(mActivity);
        String protocolDialogId = observerKey;
        protocol.setViewType(viewType);
        protocol.setSignType(signType);
        protocol.setDialogId(protocolDialogId);

        Launcher.getLauncher().startActivity(mActivity, signModule);
    }

    public void queryOnlineProtocol() {
        // When the service is stopped, the method returns without querying, and no callback of any
        // kind is invoked.
        if (ProtocolCacheManager.isStoppedService()) {
            AgreementLog.LOG.w(TAG, "service is stopped, do not query or report.");
            return;
        }
        // 已登录态签署但没有上报结果时，先重新上报再查询
        if (ProtocolCacheManager.getReportResult() == null && ProtocolCacheManager.isSignedForUser()) {
            AgreementLog.LOG.i(TAG, "report after login successful, the last report failed.");
            ProtocolReportTask task = new ProtocolReportTask(true);
            task.setCallback(new IAgreementReportTaskCallback() {
                @Override
                public void onReportResult(boolean isSignedForUser, boolean isReportOK) {
                    AgreementLog.LOG.i(TAG, "query after reporting, isSignedForUser: , isReportOK: " + isReportOK);
                    query();// 查询
                }
            });
            task.execute();
        } else {// 需要查询升级
            AgreementLog.LOG.i(TAG, "query after login successful.");
            query();
        }
    }
}
