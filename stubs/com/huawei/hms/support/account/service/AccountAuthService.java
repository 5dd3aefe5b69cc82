// Stand-in for the HMS account kit's sign-in service: silent sign-in answers the device's signed-in account (see
// DeviceAccount) until it signs out; the sign-in intent opens the kit's sign-in screen.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.account.internal.ui.activity.AccountSignInHubActivity;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.DeviceAccount;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    private final Context context;

    private final AccountAuthParams params;

    private String subAppId;

    public AccountAuthService(Context context, AccountAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public AccountAuthParams getParams() {
        return params;
    }

    public void setSubAppId(String subAppId) throws ApiException {
        if (subAppId == null || subAppId.isEmpty()) {
            throw new ApiException(new Status(Status.FAILURE.getStatusCode(), "subAppId is empty"));
        }
        this.subAppId = subAppId;
    }

    public String getSubAppId() {
        return subAppId;
    }

    /**
     * Silent sign-in here reads the account that DeviceAccount keeps on the device. The real HMS
     * account kit instead asks HMS Core for the signed-in account.
     */
    public Task<AuthAccount> silentSignIn() {
        return DeviceAccount.silentSignIn(context, AuthAccount::fromJson);
    }

    public Task<Void> signOut() {
        return DeviceAccount.signOut(context);
    }

    public Intent getSignInIntent() {
        return new Intent(context, AccountSignInHubActivity.class);
    }
}
