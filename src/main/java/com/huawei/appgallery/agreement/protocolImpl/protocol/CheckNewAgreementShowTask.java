/*
 * Drives the startup agreement check for one activity. showNewProtocolGlobal either resends a
 * pending sign report or starts a server query. The query answers through onSigned, onNotSigned,
 * onUpgrade or onError. onUpgrade, onNotSigned and onError (the last only when a local agreement
 * is cached) register this object with ProtocolTriger under TAG and, given an activity, open a
 * prompt activity. The prompt's answer arrives in onDialogResult, which unregisters this object
 * and forwards the outcome. The check callback learns which state was found; the sign callback
 * learns whether the user agreed.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol;

import android.app.Activity;
import android.content.Intent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.IProtocolTask;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl.ProtocolQueryTask;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl.ProtocolReportTask;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl.QueryTaskCallback;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.activity.ShowErrorActivity;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.activity.ShowProtocolChangeActivity;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.activity.ShowTermsActivity;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolDialogObserver;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolTriger;

import java.util.List;

public class CheckNewAgreementShowTask implements IAgreementReportTaskCallback, QueryTaskCallback, ProtocolDialogObserver {
    private static final String TAG = "CheckNewAgreementShowTask";
    private final Activity mActivity;
    private final IAgreementCheckCallback checkCallback;
    private final IAgreementUserSignCallback signCallback;

    public CheckNewAgreementShowTask(Activity activity, IAgreementCheckCallback callback, IAgreementUserSignCallback protocolListener) {
        this.mActivity = activity;
        this.checkCallback = callback;
        this.signCallback = protocolListener;
    }

    public void showNewProtocolGlobal() {
        // A report is resent only when the last one was recorded as unsuccessful and this is the
        // first startup; every other case goes straight to a query.
        if (ProtocolCacheManager.needReportCache()) {
            // 判断是否为第一次启动
            if (AgreementInfoManager.getHelper().isFirstStartup()) {
                AgreementLog.LOG.i(TAG, "showNewProtocolGlobal, sign report again");
                getReportTask().execute();
                return;
            }
        }
        AgreementLog.LOG.i(TAG, "showNewProtocolGlobal, execute queryTask");
        getQueryTask().execute();
    }

    /**
     * Builds a new report task on each call, with this object as its callback.
     */
    private IProtocolTask getReportTask() {
        ProtocolReportTask reportTask = new ProtocolReportTask(true);
        reportTask.setCallback(this);
        return reportTask;
    }

    @Override
    public void executeQuery() {
        // Starts a new query, so the flow after a report continues like a normal check.
        AgreementLog.LOG.i(TAG, "executeQuery");
        getQueryTask().execute();
    }

    /**
     * A new query task is built per call, so a retry from the error prompt never reuses an earlier
     * task.
     */
    private IProtocolTask getQueryTask() {
        ProtocolQueryTask queryTask = new ProtocolQueryTask();
        queryTask.setProtocolQueryCallback(this);
        return queryTask;
    }

    @Override
    public void onUpgrade(List<Integer> ids) {
        AgreementLog.LOG.i(TAG, "onUpgrade " + (mActivity != null));
        // Registered before the activity starts, so the prompt's result reaches onDialogResult.
        ProtocolTriger.getInstance().registerObserver(TAG, this);
        // Called even when mActivity is null; in that case no prompt opens.
        checkCallback.onUpgrade(mActivity);
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, ShowProtocolChangeActivity.class);
            // Joins the ids with "-": for example [3, 7, 12] becomes "3-7-12", and a null or empty
            // list gives an empty string.
            StringBuilder builder = new StringBuilder();
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    int id = ids.get(i);
                    builder.append(id);
                    // True for every element except the last, so there is no trailing separator.
                    boolean b = i != ids.size() - 1;
                    if (b) {
                        builder.append("-");
                    }
                }
            }
            intent.putExtra("ids", builder.toString());
            mActivity.startActivity(intent);
        }

    }

    @Override
    public void onError() {
        AgreementLog.LOG.i(TAG, "onError " + (mActivity != null));
        // Without an activity or a cached local agreement, nothing is shown and neither callback
        // is told.
        if (mActivity != null && ProtocolCacheManager.isAgreeLoclProtocol()) {
            ProtocolTriger.getInstance().registerObserver(TAG, this);
            checkCallback.onError(mActivity);
            Intent intent = new Intent(mActivity, ShowErrorActivity.class);
            mActivity.startActivity(intent);
        }


    }

    @Override
    public void onNotSigned() {
        AgreementLog.LOG.i(TAG, "onNotSigned " + (mActivity != null));
        ProtocolTriger.getInstance().registerObserver(TAG, this);
        // The check callback learns of the unsigned state before the terms activity opens.
        checkCallback.onNotSign(mActivity);
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, ShowTermsActivity.class);
            mActivity.startActivity(intent);
        }


    }

    @Override
    public void onTaskComplete(boolean succ, int errCode) {
    }

    /**
     * This version's ProtocolReportTask answers through executeQuery and onTaskComplete; nothing to do here.
     */
    @Override
    public void onReportResult(boolean signResult, boolean checkResult) {
    }


    @Override
    public void onSigned() {
        AgreementLog.LOG.i(TAG, "onSigned " + (mActivity != null));
        // No observer is registered here, because no prompt is shown.
        checkCallback.onSign(mActivity);
        // Without a sign callback, the agreement is not cached locally either.
        if (null != signCallback) {
            // 已经完成签约，直接表示用户同意了协议
            AgreementLog.LOG.i(TAG, "onSigned isAgreeProGlobal true");
            ProtocolCacheManager.setAgreedProtocol(true);
            signCallback.onCheckResult(true);
        }
    }

    @Override
    public void onDialogResult(int action, boolean agree) {
        // Unregistered first, so this object stops listening for further prompt results.
        ProtocolTriger.getInstance().unregisterObserver(TAG);
        AgreementLog.LOG.i(TAG, "onDialogResult action=" + action + " result=" + agree);
        // For the error prompt, agree means retry: a new query runs and its outcome decides what
        // happens next. Reject reports false.
        if (action == ProtocolDialogBase.Type.ERROR.ordinal()) {
            if (agree) {
                getQueryTask().execute();
            } else if (signCallback != null) {
                AgreementLog.LOG.i(TAG, "onDialogResult protocolListener false");
                signCallback.onCheckResult(false);
            }
            return;
        }
        // Any other prompt forwards the user's answer unchanged.
        if (signCallback != null) {
            AgreementLog.LOG.i(TAG, "onDialogResult protocolListener result=" + agree);
            signCallback.onCheckResult(agree);
        }
    }
}
