// Stand-in for the HMS account kit's older sign-in service (HUAWEI ID): no account is signed in and sign-in
// fails plainly, as the account kit's stand-in service does.
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.account.ui.SignInStandInActivity;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService extends AuthService {
    private final Context context;

    private final HuaweiIdAuthParams params;

    private String subAppId;

    public HuaweiIdAuthService(Context context, HuaweiIdAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public HuaweiIdAuthParams getParams() {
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

    public Task<AuthHuaweiId> silentSignIn() {
        return Tasks.fromException(AccountAuthService.signInFailure());
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInStandInActivity.class);
    }
}
