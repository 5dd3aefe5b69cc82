/*
 * Reacts to a completed agreement check. It reads the agreement status once, uses it to choose how
 * the account is initialised, and passes the same status on to AgreementMgr. The isMainProcess
 * flag chooses between the Activity-based check and the Intent-based RPK check.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.AccountLoginManager;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 代表同意协议事件观察者
 *
 */
public class AgreementObserver {
    public static final String TAG = "AgreementObserver";
    public Context context;

    public AgreementObserver(Context context) {
        this.context = context;
    }

    /**
     * 处理协议检查结果
     * @param activity activity
     * @param isMainProcess isMainProcess
     * @param startIntent startIntent
     */
    public void onResult(Activity activity, boolean isMainProcess, Intent startIntent) {
        // The status is read once and shared by both decisions below.
        AgreementCallback.AgreementBlockReason checkRst = AgreementChecker.getAgreementStatus(context);
        FastLogUtils.iF(TAG,
                "onResult, checkRst:" + checkRst + ",activity:" + activity + ",isMainProcess:" + isMainProcess);
        // NOT_LOGIN and USER_LOGGED initialise the account with false, while VISITOR_USER and
        // USER_LOGOUT pass true. Any other status skips account initialisation but is still
        // forwarded.
        if ((checkRst == AgreementCallback.AgreementBlockReason.NOT_LOGIN)
                || (checkRst == AgreementCallback.AgreementBlockReason.USER_LOGGED)) {
            AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(context,false);
        } else if ((checkRst == AgreementCallback.AgreementBlockReason.VISITOR_USER)
                || (checkRst == AgreementCallback.AgreementBlockReason.USER_LOGOUT)) {
            AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(context, true);
        }

        // Only the main-process branch uses activity, and only the other branch uses startIntent.
        if (isMainProcess) {
            AgreementMgr.instance.checkAgreement(activity, checkRst);
        } else {
            AgreementMgr.instance.checkAgreementForRpk(checkRst, startIntent);
        }
    }

}
