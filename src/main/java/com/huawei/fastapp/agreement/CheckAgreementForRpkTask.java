/*
 * Runnable posted with a one-second delay by checkAgreementForRpk, carrying the first call's
 * reason and intent.
 */
package com.huawei.fastapp.agreement;

import android.content.Intent;

import com.huawei.fastapp.agreement.AgreementCallback.AgreementBlockReason;

public class CheckAgreementForRpkTask implements Runnable {
    public final AgreementMgr agreementMgr;
    public final AgreementBlockReason blockReason;
    public final Intent intent;

    public CheckAgreementForRpkTask(AgreementMgr agreementMgr, AgreementBlockReason blockReason, Intent intent) {
        this.agreementMgr = agreementMgr;
        this.blockReason = blockReason;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Runs only if the pending marker is still set. Clearing it before the check lets the next
        // checkAgreementForRpk call schedule a new task.
        if (AgreementMgr.getNextIntent(agreementMgr) != null) {
            AgreementMgr.setNextIntent(agreementMgr, null);
            AgreementChecker.checkAgreementStatus(blockReason, new CheckAgreementForRpkCallback(this));
        }
    }
}
