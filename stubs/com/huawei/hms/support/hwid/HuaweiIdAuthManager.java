// Stand-in for the HMS account kit's older entry (HUAWEI ID): hands out the sign-in service and reads the sign-in
// screen's answer (the device's account, see DeviceAccount).
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.DeviceAccount;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(activity, params);
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(context, params);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return DeviceAccount.fromSignInResult(data, AuthHuaweiId::fromJson);
    }
}
