/*
 * Turns the action that AgreementChecker picks for a CheckAgreementTask into calls on the task's
 * AgreementMgr. Cache and report actions store or send the AccountInfo, and the show-protocol
 * actions open the agreement flow on the task's activity using the manager's default
 * resultCallback. A protocol change goes through requestAgreementChange with a
 * StartAgreementChangeCallback. Blocked checks are handed to AgreementHandler.acceptAgreement.
 */
package com.huawei.fastapp.agreement;

import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AccountLoginManager;
import com.huawei.fastapp.AgreementHandler;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.utils.FastLogUtils;

public class CheckAgreementCallback implements AgreementCallback {
    /**
     * Source of the manager, the activity and the block reason used by every branch.
     */
    public final CheckAgreementTask checkAgreementTask;

    public CheckAgreementCallback(CheckAgreementTask checkAgreementTask) {
        this.checkAgreementTask = checkAgreementTask;
    }

    @Override
    public void onAgreementAction(AgreementAction action, AccountInfo accountInfo) {
        FastLogUtils.iF("AgreementMgr", "checkAgreement result:" + action);
        switch (action) {
            case AGREE_REPORT_AND_CACHE_SIGN_RECORD:    // Use cache, and need report
                // Caches before reporting; reportAgreementQuietly may add a signature and sign
                // time to the same object.
                AgreementUtils.cacheAgreementInfo(AgreementMgr.getApplication(checkAgreementTask.agreementMgr), accountInfo);
                AgreementMgr.reportAgreement(checkAgreementTask.agreementMgr, accountInfo);
                break;
            case AGREE_REPORT_SIGN_RECORD:
                AgreementMgr.reportAgreement(checkAgreementTask.agreementMgr, accountInfo);
                break;
            case AGREE_CACHE_VERSION:
                AgreementUtils.cacheAgreementVersion(accountInfo);
                break;
            // Caches the sign record locally and initialises the account as agreed, without
            // reporting.
            case AGREE_CACHE_SIGN_RECORD:
                AgreementUtils.cacheAgreementInfo(AgreementMgr.getApplication(checkAgreementTask.agreementMgr), accountInfo);
                AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(AgreementMgr.getApplication(checkAgreementTask.agreementMgr), true);
                break;
            case SHOW_PROTOCOL:
                // Both show-protocol actions take the same path, and resultCallback later decides
                // whether pages or processes close.
                checkAgreementTask.agreementMgr.startAgreement(true, checkAgreementTask.activity, accountInfo, checkAgreementTask.agreementMgr.resultCallback);
                break;
            case SHOW_PROTOCOL_CHILD_GROW_UP:
                checkAgreementTask.agreementMgr.startAgreement(true, checkAgreementTask.activity, accountInfo, checkAgreementTask.agreementMgr.resultCallback);
                break;
            case SHOW_PROTOCOL_CHANGE:
                // The change flow's caching and closing happen in onAgreementChangeResultPriv
                // before this handler is fired.
                checkAgreementTask.agreementMgr.requestAgreementChange(checkAgreementTask.activity, accountInfo, new StartAgreementChangeCallback(this));
                break;
            default:
                // Any other action initialises the account only when the check was triggered by
                // USER_CHANGE.
                if (checkAgreementTask.blockReason == AgreementBlockReason.USER_CHANGE) {
                    AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(AgreementMgr.getApplication(checkAgreementTask.agreementMgr), true);
                }
                break;
        }
    }

    @Override
    public void onAgreementBlocked(AgreementBlockReason blockReason) {
        AgreementHandler.acceptAgreement(this, blockReason);
    }
}
