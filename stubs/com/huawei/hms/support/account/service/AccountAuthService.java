// Stand-in for the HMS account kit's sign-in service: no account is signed in and sign-in fails plainly.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.ui.SignInStandInActivity;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** The status of every sign-in: the sign-in service is not available in this build. */
    public static final int SIGN_IN_UNAVAILABLE = Status.FAILURE.getStatusCode();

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

    public Task<AuthAccount> silentSignIn() {
        return Tasks.fromException(signInFailure());
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInStandInActivity.class);
    }

    public static ApiException signInFailure() {
        return new ApiException(new Status(SIGN_IN_UNAVAILABLE, "sign-in is not available"));
    }
}
