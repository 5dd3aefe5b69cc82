/*
 * Runnable that checkAgreement posts to the main looper. It holds the manager, reason and activity
 * that CheckAgreementCallback reads when the check result arrives.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;

import com.huawei.fastapp.agreement.AgreementCallback.AgreementBlockReason;

public class CheckAgreementTask implements Runnable {
    public final AgreementMgr agreementMgr;
    public final AgreementBlockReason blockReason;
    public final Activity activity;

    public CheckAgreementTask(AgreementMgr agreementMgr, AgreementBlockReason blockReason, Activity activity) {
        this.agreementMgr = agreementMgr;
        this.blockReason = blockReason;
        this.activity = activity;
    }

    @Override
    public void run() {
        AgreementChecker.checkAgreementStatus(blockReason, new CheckAgreementCallback(this));
    }
}
