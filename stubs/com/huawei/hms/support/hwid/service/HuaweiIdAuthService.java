// Stand-in for the HMS account kit's older sign-in service (HUAWEI ID): the same device account and sign-in screen
// as the account kit's service (see DeviceAccount).
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.account.internal.ui.activity.AccountSignInHubActivity;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.DeviceAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Silent sign-in asks DeviceAccount instead of HMS Core, and the sign-in intent names
 * AccountSignInHubActivity directly in the caller's context.
 */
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
        return DeviceAccount.silentSignIn(context, AuthHuaweiId::fromJson);
    }

    public Intent getSignInIntent() {
        return new Intent(context, AccountSignInHubActivity.class);
    }
}
