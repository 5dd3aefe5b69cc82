/*
 * Handles AgreementChecker actions for a delayed rpk check. The cache and report branches match
 * CheckAgreementCallback. The task carries an intent rather than an activity, so each of the three
 * show-protocol actions restarts the engine with that intent, which opens ShowProtocolActivity.
 * Blocked checks go to AgreementHandler.acceptAgreement.
 */
package com.huawei.fastapp.agreement;

import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AccountLoginManager;
import com.huawei.fastapp.AgreementHandler;
import com.huawei.fastapp.AgreementUtils;

public class CheckAgreementForRpkCallback implements AgreementCallback {
    public final CheckAgreementForRpkTask checkAgreementForRpkTask;

    public CheckAgreementForRpkCallback(CheckAgreementForRpkTask checkAgreementForRpkTask) {
        this.checkAgreementForRpkTask = checkAgreementForRpkTask;
    }

    @Override
    public void onAgreementAction(AgreementAction action, AccountInfo accountInfo) {
        switch (action) {
            case AGREE_REPORT_AND_CACHE_SIGN_RECORD:    // Use cache, and need report
                AgreementUtils.cacheAgreementInfo(AgreementMgr.getApplication(checkAgreementForRpkTask.agreementMgr), accountInfo);
                AgreementMgr.reportAgreement(checkAgreementForRpkTask.agreementMgr, accountInfo);
                break;
            case AGREE_REPORT_SIGN_RECORD:
                AgreementMgr.reportAgreement(checkAgreementForRpkTask.agreementMgr, accountInfo);
                break;
            case AGREE_CACHE_VERSION:
                AgreementUtils.cacheAgreementVersion(accountInfo);
                break;
            case AGREE_CACHE_SIGN_RECORD:
                AgreementUtils.cacheAgreementInfo(AgreementMgr.getApplication(checkAgreementForRpkTask.agreementMgr), accountInfo);
                AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(AgreementMgr.getApplication(checkAgreementForRpkTask.agreementMgr), true);
                break;
            // All three show-protocol actions fall through to the same restart.
            case SHOW_PROTOCOL_CHANGE:
            case SHOW_PROTOCOL_CHILD_GROW_UP:
            case SHOW_PROTOCOL:
                AgreementMgr.restartEngine(checkAgreementForRpkTask.agreementMgr, checkAgreementForRpkTask.intent, accountInfo);
                break;
            default:
                // Other actions initialise the account only for the USER_CHANGE reason.
                if (checkAgreementForRpkTask.blockReason == AgreementBlockReason.USER_CHANGE) {
                    AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(AgreementMgr.getApplication(checkAgreementForRpkTask.agreementMgr), true);
                }
                break;
        }
    }

    @Override
    public void onAgreementBlocked(AgreementBlockReason blockReason) {
        AgreementHandler.acceptAgreement(this, blockReason);
    }
}
