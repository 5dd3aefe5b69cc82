/*
 * Stores, under the "child_account" key, whether the current account's age range is supported in
 * its region, as RpkRestrictionsHelper decides. Without a context, reportChildAccount only logs an
 * error and writes nothing.
 */
package com.huawei.fastapp.app.account;

import android.content.Context;

import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.RpkRestrictionsHelper;
import com.huawei.fastapp.utils.FastLogUtils;

public class AccountInfoObserver {
    public static final String TAG = "AccountInfoObserver";
    public Context context;

    public AccountInfoObserver(Context context) {
        this.context = context;
    }

    public void reportChildAccount() {
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            return;
        }
        AgreementUtils.putValue(context, "child_account", RpkRestrictionsHelper.isGradeSupportedInRegion(AccountInfo2.getInstance().getAgeRange()));
    }
}
