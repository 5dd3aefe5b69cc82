/*
 * Handler that CheckAgreementCallback passes to requestAgreementChange; it only logs the result
 * code. By the time it runs, onAgreementChangeResultPriv has already cached the result or started
 * closing.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.ActivityActionHandler;
import com.huawei.fastapp.utils.FastLogUtils;

public class StartAgreementChangeCallback implements ActivityActionHandler {
    public final CheckAgreementCallback checkAgreementCallback;

    public StartAgreementChangeCallback(CheckAgreementCallback checkAgreementCallback) {
        this.checkAgreementCallback = checkAgreementCallback;
    }

    @Override
    public void onResult(Activity activity, @NonNull AccountInfo result) {
        // Logs under the manager's tag so these entries group with the other agreement logs.
        FastLogUtils.iF("AgreementMgr", "checkAgreement startAgreementChange result:" + result.getRetCode());
    }
}
