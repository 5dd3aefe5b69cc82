// Stand-in for the HMS account kit's entry: hands out the sign-in service and reads the sign-in screen's answer
// (the device's account, see DeviceAccount).
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return DeviceAccount.fromSignInResult(data, AuthAccount::fromJson);
    }
}
